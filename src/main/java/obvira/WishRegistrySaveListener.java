/*
 * Passes every action event it receives to saveButtonActionPerformed on the frmWishRegistry form
 * stored by its constructor, holding nothing else.
 */
package obvira;

final class WishRegistrySaveListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistrySaveListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        registry.saveButtonActionPerformed(evt);
    }
    
} //end class
