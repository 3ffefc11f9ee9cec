package obvira;

final class OptionsOkButtonListener implements java.awt.event.ActionListener 
{
    private frmOptions options;
    
    OptionsOkButtonListener (frmOptions form)
    {
        options = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Forwards the action to frmOptions.okButtonActionPerformed with the stored form.
        options.okButtonActionPerformed(evt);
    }
    
} //end class
