/*
 * Passes every action event it receives to browseButtonActionPerformed on the frmWishRegistry form
 * stored by its constructor, holding nothing else.
 */
package obvira;

final class WishRegistryBrowseListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryBrowseListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        registry.browseButtonActionPerformed(evt);
    }
    
} //end class
