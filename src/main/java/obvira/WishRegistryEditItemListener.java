/*
 * Passes every action event it receives, unchanged, to editItemButtonActionPerformed on the
 * frmWishRegistry form stored by its constructor, holding nothing else.
 */
package obvira;

final class WishRegistryEditItemListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryEditItemListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        registry.editItemButtonActionPerformed(evt);
    }
    
} //end class
