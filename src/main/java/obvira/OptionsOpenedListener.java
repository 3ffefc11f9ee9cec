package obvira;

final class OptionsOpenedListener extends java.awt.event.WindowAdapter 
{
    private frmOptions options;
    
    OptionsOpenedListener (frmOptions form)
    {
        options = form;
    }
    
    @Override
    public final void windowOpened (java.awt.event.WindowEvent evt) 
    {
        // Forwards the opened event to frmOptions.formWindowOpened with the stored form.
        options.formWindowOpened(evt);
    }
    
} //end class
