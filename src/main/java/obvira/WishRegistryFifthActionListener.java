package obvira;

final class WishRegistryFifthActionListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryFifthActionListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Listener ordinals do not match handler names; this one calls addItemButtonActionPerformed.
        registry.addItemButtonActionPerformed(evt);
    }
    
} //end class
