/*
 * Keeps frmVem's controls in step with a text document: after each insert or removal it passes the
 * document's new length to updateControls. Attribute-only changes, which changedUpdate reports,
 * are ignored because they do not alter the length.
 */
package obvira;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

final class VemDocumentListener implements DocumentListener
{
    private frmVem vem;

    VemDocumentListener(frmVem frame2)
    {
        this.vem = frame2;
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        Document doc = e.getDocument();
        this.vem.updateControls(doc.getLength());
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        Document doc = e.getDocument();
        this.vem.updateControls(doc.getLength());
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
    }
}
