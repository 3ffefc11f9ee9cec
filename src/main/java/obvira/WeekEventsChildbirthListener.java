/*
 * Forwards each action event, unchanged, to childbirthActionPerformed on the frmWeekEvents form
 * given at construction, keeping no other state.
 */
package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsChildbirthListener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsChildbirthListener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.childbirthActionPerformed(event);
   }
}
