/*
 * Forwards each action event, unchanged, to nameComboActionPerformed on the frmWeekEvents form
 * given at construction, keeping no other state.
 */
package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsNameComboListener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsNameComboListener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.nameComboActionPerformed(event);
   }
}
