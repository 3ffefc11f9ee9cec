package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsAction3000Listener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsAction3000Listener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.tipsActionPerformed(event);
   }
}
