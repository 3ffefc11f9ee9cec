/*
 * Passes every action event it receives, unchanged, to removeItemButtonActionPerformed on the
 * frmWishRegistry form stored by its constructor, holding nothing else.
 */
package obvira;

final class WishRegistryRemoveItemListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryRemoveItemListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        registry.removeItemButtonActionPerformed(evt);
    }
    
} //end class
