/*
 * Passes every action event it receives to cancelButtonActionPerformed on the frmWishRegistry form
 * stored by its constructor, holding nothing else.
 */
package obvira;

final class WishRegistryCancelListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryCancelListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        registry.cancelButtonActionPerformed(evt);
    }
    
} //end class
