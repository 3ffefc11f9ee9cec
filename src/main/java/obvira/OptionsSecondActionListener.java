package obvira;

final class OptionsSecondActionListener implements java.awt.event.ActionListener 
{
    private frmOptions options;
    
    OptionsSecondActionListener (frmOptions form)
    {
        options = form;
    }
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt)
    {
        // Forwards the action to frmOptions.onSecondAction with the stored options form.
        frmOptions.onSecondAction(options, evt);
    }
    
} //end class
