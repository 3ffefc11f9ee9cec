/*
 * Forwards each action event, unchanged, to aboutActionPerformed on the frmWeekEvents form given
 * at construction, keeping no other state.
 */
package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeekEventsAboutListener implements ActionListener {
   private frmWeekEvents adaptee;
   WeekEventsAboutListener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.adaptee.aboutActionPerformed(event);
   }
}
