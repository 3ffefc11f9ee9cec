package obvira;

/**
 * Routes both closing and opened events of one window to frmQuikMonth's handlers.
 */
final class QuikMonthWindowListener extends java.awt.event.WindowAdapter
{
    private frmQuikMonth month;
    
    QuikMonthWindowListener (frmQuikMonth form)
    {
        month = form;
    }
    
    @Override
    public final void windowClosing (java.awt.event.WindowEvent evt)
    {
       month.formWindowClosing(evt);
    }
    
    @Override
    public final void windowOpened (java.awt.event.WindowEvent evt) 
    {
        month.formWindowOpened(evt);
    }

} //end class
