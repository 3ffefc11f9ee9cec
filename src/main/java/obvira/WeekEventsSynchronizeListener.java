/*
 * Relays every action event it receives, unchanged, to synchronizeActionPerformed on the
 * frmWeekEvents form passed to its constructor, keeping no other state.
 */
package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsSynchronizeListener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsSynchronizeListener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.synchronizeActionPerformed(event);
   }
}
