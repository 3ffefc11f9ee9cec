/*
 * Relays every action event it receives to tipsActionPerformed on the frmWeekEvents form given at
 * construction, keeping no other state.
 */
package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsTipsListener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsTipsListener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.tipsActionPerformed(event);
   }
}
