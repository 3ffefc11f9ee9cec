/*
 * Passes every action event it receives, unchanged, to headingComboActionPerformed on the
 * frmWishRegistry form stored by its constructor, holding nothing else.
 */
package obvira;

final class WishRegistryHeadingComboListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryHeadingComboListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        registry.headingComboActionPerformed(evt);
    }
    
} //end class
