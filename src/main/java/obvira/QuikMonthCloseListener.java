/*
 * Ends the whole process when its window starts closing; the QuikMonthRunner argument is not kept.
 */
package obvira;

final class QuikMonthCloseListener extends java.awt.event.WindowAdapter 
{
    QuikMonthCloseListener (QuikMonthRunner qmr) { }
    
    @Override
    public final void windowClosing (java.awt.event.WindowEvent e) 
    {
        System.exit(0);
    }
    
} //end class
