package obvira;

final class WishRegistryNinthActionListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryNinthActionListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Listener ordinals do not match handler names; the ninth calls downloadButtonActionPerformed.
        registry.downloadButtonActionPerformed(evt);
    }
    
} //end class
