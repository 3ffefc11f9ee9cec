package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsAction2100Listener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsAction2100Listener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.childbirthActionPerformed(event);
   }
}
