/*
 * Forwards each action event, unchanged, to eventsButtonActionPerformed on the frmWeekEvents form
 * given at construction, keeping no other state.
 */
package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsEventsButtonListener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsEventsButtonListener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.eventsButtonActionPerformed(event);
   }
}
