package obvira;

final class WishRegistryThirdActionListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryThirdActionListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Listener ordinals do not match handler names; this one calls removeItemButtonActionPerformed.
        registry.removeItemButtonActionPerformed(evt);
    }
    
} //end class
