/*
 * Passes hyperlink events from the week pane to weekPaneHyperlinkUpdate on the frmWeekEvents given
 * at construction.
 */
package obvira;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class WeekEventsHyperlinkListener implements HyperlinkListener {
   private frmWeekEvents adaptee;
   WeekEventsHyperlinkListener(frmWeekEvents events) {
      this.adaptee = events;
   }

   @Override
   public final void hyperlinkUpdate(HyperlinkEvent event) {
      this.adaptee.weekPaneHyperlinkUpdate(event);
   }
}
