package obvira;

final class WishRegistryTwelfthActionListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryTwelfthActionListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Listener ordinals do not match handler names; the twelfth calls headingComboActionPerformed.
        registry.headingComboActionPerformed(evt);
    }
    
} //end class
