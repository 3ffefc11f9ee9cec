package obvira;

final class WishRegistrySeventhActionListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistrySeventhActionListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Listener ordinals do not match handler names; the seventh calls previewButtonActionPerformed.
        registry.previewButtonActionPerformed(evt);
    }
    
} //end class
