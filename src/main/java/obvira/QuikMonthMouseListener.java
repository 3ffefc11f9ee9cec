package obvira;

final class QuikMonthMouseListener extends java.awt.event.MouseAdapter
{
    private frmQuikMonth month;
    
    QuikMonthMouseListener (frmQuikMonth form)
    {
        month = form;
    }
    
    @Override
    public final void mouseEntered (java.awt.event.MouseEvent evt) 
    {
        // Forwards mouse-enter events to frmQuikMonth.dayMouseEntered with the form.
        month.dayMouseEntered(evt);
    }
    
} //end class
