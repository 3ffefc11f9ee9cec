package obvira;

final class WishRegistryThirteenthActionListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryThirteenthActionListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Listener ordinals do not match handler names; the thirteenth calls itemsComboActionPerformed.
        registry.itemsComboActionPerformed(evt);
    }
    
} //end class
