/*
 * Forwards each action event, unchanged, to removeContactsActionPerformed on the frmWeekEvents
 * form given at construction, keeping no other state.
 */
package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsRemoveContactsListener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsRemoveContactsListener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.removeContactsActionPerformed(event);
   }
}
