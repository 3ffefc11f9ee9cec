/*
 * Passes every action event it receives to addItemButtonActionPerformed on the frmWishRegistry
 * form stored by its constructor, holding nothing else.
 */
package obvira;

final class WishRegistryAddItemListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryAddItemListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        registry.addItemButtonActionPerformed(evt);
    }
    
} //end class
