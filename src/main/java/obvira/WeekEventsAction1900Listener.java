package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsAction1900Listener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsAction1900Listener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.movingActionPerformed(event);
   }
}
