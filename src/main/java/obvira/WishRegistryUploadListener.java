/*
 * Passes every action event it receives to uploadButtonActionPerformed on the frmWishRegistry form
 * stored by its constructor, holding nothing else.
 */
package obvira;

final class WishRegistryUploadListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryUploadListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        registry.uploadButtonActionPerformed(evt);
    }
    
} //end class
