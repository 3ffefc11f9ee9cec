package obvira;

final class WishRegistrySixthActionListener implements java.awt.event.ActionListener 
{
    private frmWishRegistry registry;
    
    WishRegistrySixthActionListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Listener ordinals do not match handler names; this one calls saveButtonActionPerformed.
        registry.saveButtonActionPerformed(evt);
    }
    
} //end class
