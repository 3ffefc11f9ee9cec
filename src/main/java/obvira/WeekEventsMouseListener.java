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
        // Forwards mouse-enter events to frmWeekEvents.updateToolsMenu with the stored form.
        events.updateToolsMenu(evt);
    }
    
} //end class
