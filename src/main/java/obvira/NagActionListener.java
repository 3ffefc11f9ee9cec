package obvira;

final class NagActionListener implements java.awt.event.ActionListener 
{
    private frmNag nag;
    
    NagActionListener (frmNag form)
    {
        nag = form;
    }
    
    @Override
    public final void actionPerformed (java.awt.event.ActionEvent evt) 
    {
        // Forwards the action to frmNag.access$100 with the stored form.
        frmNag.access$100(nag, evt);
    }
    
} //end class
