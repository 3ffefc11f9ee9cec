package obvira;

final class WishRegistryActionListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryActionListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Listener ordinals do not match handler names; this one calls repeatItemButtonActionPerformed.
        registry.repeatItemButtonActionPerformed(evt);
    }
    
} //end class
