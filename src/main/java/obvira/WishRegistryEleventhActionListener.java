package obvira;

final class WishRegistryEleventhActionListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryEleventhActionListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Listener ordinals do not match handler names; the eleventh calls browseButtonActionPerformed.
        registry.browseButtonActionPerformed(evt);
    }
    
} //end class
