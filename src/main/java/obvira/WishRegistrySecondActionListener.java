package obvira;

final class WishRegistrySecondActionListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistrySecondActionListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Listener ordinals do not match handler names; this one calls cancelButtonActionPerformed.
        registry.cancelButtonActionPerformed(evt);
    }
    
} //end class
