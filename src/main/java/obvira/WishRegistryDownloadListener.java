/*
 * Passes every action event it receives, unchanged, to downloadButtonActionPerformed on the
 * frmWishRegistry form stored by its constructor, holding nothing else.
 */
package obvira;

final class WishRegistryDownloadListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryDownloadListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        registry.downloadButtonActionPerformed(evt);
    }
    
} //end class
