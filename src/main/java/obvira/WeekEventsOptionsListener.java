/*
 * Forwards each action event, unchanged, to optionsActionPerformed on the frmWeekEvents form given
 * at construction, keeping no other state.
 */
package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsOptionsListener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsOptionsListener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.optionsActionPerformed(event);
   }
}
