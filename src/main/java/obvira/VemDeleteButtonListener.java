/*
 * Action listener that passes each button event to frmVem.cmdDelete on the frame given at
 * construction and stores nothing else.
 */
package obvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VemDeleteButtonListener implements ActionListener
{
    private frmVem vem;

    VemDeleteButtonListener(frmVem frame2)
    {
        this.vem = frame2;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        this.vem.cmdDelete(ae);
    }
}
