package obvira;

final class WeekEventsMouseListener extends java.awt.event.MouseAdapter 
{
    private frmWeekEvents events;
    
    WeekEventsMouseListener (frmWeekEvents form)
    {
        events = form;
    }
    
    @Override
    public final void mouseEntered (java.awt.event.MouseEvent evt) 
    {
        // Forwards mouse-enter events to frmWeekEvents.onMouseEntered with the stored form.
        frmWeekEvents.onMouseEntered(events, evt);
    }
    
} //end class
