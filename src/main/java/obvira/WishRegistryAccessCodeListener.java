/*
 * Passes every action event it receives, unchanged, to accessCodeFieldActionPerformed on the
 * frmWishRegistry form stored by its constructor, holding nothing else.
 */
package obvira;

final class WishRegistryAccessCodeListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryAccessCodeListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        registry.accessCodeFieldActionPerformed(evt);
    }
    
} //end class
