package obvira;

final class WishRegistryFourthActionListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryFourthActionListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Listener ordinals do not match handler names; this one calls editItemButtonActionPerformed.
        registry.editItemButtonActionPerformed(evt);
    }
    
} //end class
