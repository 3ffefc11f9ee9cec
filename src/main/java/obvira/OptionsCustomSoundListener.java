package obvira;

final class OptionsCustomSoundListener implements java.awt.event.ActionListener 
{
    private frmOptions options;
    
    OptionsCustomSoundListener (frmOptions form)
    {
        options = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Forwards the action to frmOptions.customSoundCheckBoxActionPerformed with the stored options form.
        options.customSoundCheckBoxActionPerformed(evt);
    }
    
} //end class
