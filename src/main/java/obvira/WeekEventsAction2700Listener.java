package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsAction2700Listener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsAction2700Listener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.restoreBackupActionPerformed(event);
   }
}
