package obvira;

final class OptionsPlayCustomButtonListener implements java.awt.event.ActionListener 
{
    private frmOptions options;
    
    OptionsPlayCustomButtonListener (frmOptions form)
    {
        options = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Forwards the action to frmOptions.playCustomButtonActionPerformed with the stored options form.
        options.playCustomButtonActionPerformed(evt);
    }
    
} //end class
