/*
 * Relays every action event it receives, unchanged, to restoreBackupActionPerformed on the
 * frmWeekEvents form passed to its constructor, keeping no other state.
 */
package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsRestoreBackupListener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsRestoreBackupListener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.restoreBackupActionPerformed(event);
   }
}
