package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsAction500Listener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsAction500Listener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.nameComboActionPerformed(event);
   }
}
