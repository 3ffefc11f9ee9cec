/*
 * Ends the whole process when its window starts closing; the constructor argument is ignored.
 */
package obvira;

final class NameDialogCloseListener extends java.awt.event.WindowAdapter 
{
    NameDialogCloseListener (NameDialogRunner ndr) { }
    
    @Override
    public final void windowClosing(java.awt.event.WindowEvent e) 
    {
        System.exit(0);
    }

}
