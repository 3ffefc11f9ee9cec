/*
 * Sends window closing and opened events to formWindowClosing and formWindowOpened on the
 * frmWeekEvents passed in; other window events are ignored.
 */
package obvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WeekEventsWindowAdapter extends WindowAdapter {
   private frmWeekEvents adaptee;
   WeekEventsWindowAdapter(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void windowClosing(WindowEvent event) {
      this.adaptee.formWindowClosing(event);
   }

   @Override
   public final void windowOpened(WindowEvent event) {
      this.adaptee.formWindowOpened(event);
   }
}
