/*
 * Forwards each action event, unchanged, to movingActionPerformed on the frmWeekEvents form given
 * at construction, keeping no other state.
 */
package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsMovingListener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsMovingListener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.movingActionPerformed(event);
   }
}
