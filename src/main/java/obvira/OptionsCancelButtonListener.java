package obvira;

final class OptionsCancelButtonListener implements java.awt.event.ActionListener 
{
    private frmOptions options;
    
    OptionsCancelButtonListener (frmOptions form)
    {
        options = form;
    }
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt)
    {
        // Forwards the action to frmOptions.cancelButtonActionPerformed with the stored options form.
        options.cancelButtonActionPerformed(evt);
    }
    
} //end class
