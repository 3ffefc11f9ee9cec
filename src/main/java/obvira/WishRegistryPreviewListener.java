/*
 * Passes every action event it receives to previewButtonActionPerformed on the frmWishRegistry
 * form stored by its constructor, holding nothing else.
 */
package obvira;

final class WishRegistryPreviewListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryPreviewListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        registry.previewButtonActionPerformed(evt);
    }
    
} //end class
