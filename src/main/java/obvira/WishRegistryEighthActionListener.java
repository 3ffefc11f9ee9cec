package obvira;

final class WishRegistryEighthActionListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryEighthActionListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Listener ordinals do not match handler names; the eighth calls uploadButtonActionPerformed.
        registry.uploadButtonActionPerformed(evt);
    }
    
} //end class
