/*
 * Passes each window state change, such as minimizing or maximizing, to formWindowStateChanged on
 * the given frmWeekEvents.
 */
package obvira;

import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

final class WeekEventsWindowStateListener implements WindowStateListener {
   private frmWeekEvents adaptee;
   WeekEventsWindowStateListener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void windowStateChanged(WindowEvent event) {
      this.adaptee.formWindowStateChanged(event);
   }
}
