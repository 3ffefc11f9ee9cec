package obvira;

final class NagSecondActionListener implements java.awt.event.ActionListener 
{
    private frmNag nag;
    
    NagSecondActionListener (frmNag form)
    {
        nag = form;
    }
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt)
    {
        // Forwards the action to frmNag.access$200 with the stored form.
        frmNag.access$200(nag, evt);
    }
    
} //end class
