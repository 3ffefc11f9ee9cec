/*
 * Passes every action event it receives, unchanged, to itemsComboActionPerformed on the
 * frmWishRegistry form stored by its constructor, holding nothing else.
 */
package obvira;

final class WishRegistryItemsComboListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryItemsComboListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        registry.itemsComboActionPerformed(evt);
    }
    
} //end class
