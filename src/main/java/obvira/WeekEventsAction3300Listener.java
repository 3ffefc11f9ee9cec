package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsAction3300Listener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsAction3300Listener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.toggleTray(false);
   }
}
