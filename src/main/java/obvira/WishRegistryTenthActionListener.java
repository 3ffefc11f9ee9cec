package obvira;

final class WishRegistryTenthActionListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistryTenthActionListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Listener ordinals do not match handler names; the tenth calls accessCodeFieldActionPerformed.
        registry.accessCodeFieldActionPerformed(evt);
    }
    
} //end class
