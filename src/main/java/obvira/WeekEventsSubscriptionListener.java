/*
 * Relays every action event it receives, unchanged, to subscriptionActionPerformed on the
 * frmWeekEvents form passed to its constructor, keeping no other state.
 */
package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsSubscriptionListener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsSubscriptionListener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.subscriptionActionPerformed(event);
   }
}
