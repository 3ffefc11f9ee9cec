/*
 * Each action event calls toggleTray(false) on the frmWeekEvents form given at construction; the
 * event object itself is ignored.
 */
package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsTrayRestoreListener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsTrayRestoreListener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.toggleTray(false);
   }
}
