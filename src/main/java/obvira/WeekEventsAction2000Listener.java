package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsAction2000Listener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsAction2000Listener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.vacationActionPerformed(event);
   }
}
