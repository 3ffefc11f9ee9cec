package obvira;

final class WishRegistryOpenedListener extends java.awt.event.WindowAdapter 
{
    private frmWishRegistry registry;
    
    WishRegistryOpenedListener (frmWishRegistry form)
    {
        registry = form;
    }
    
    @Override
    public final void windowOpened (java.awt.event.WindowEvent evt) 
    {
        // Forwards the opened event to frmWishRegistry.formWindowOpened with the stored form.
        registry.formWindowOpened(evt);
    }

} //ends class
