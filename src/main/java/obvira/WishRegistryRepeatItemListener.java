/*
 * Passes every action event it receives, unchanged, to repeatItemButtonActionPerformed on the
 * frmWishRegistry form stored by its constructor, holding nothing else.
 */
package obvira;

final class WishRegistryRepeatItemListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryRepeatItemListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        registry.repeatItemButtonActionPerformed(evt);
    }
    
} //end class
