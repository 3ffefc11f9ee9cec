/*
 * Exits the JVM when its window starts closing; the OptionsRunner argument is not stored.
 */
package obvira;

final class OptionsCloseListener extends java.awt.event.WindowAdapter
{
    OptionsCloseListener (OptionsRunner fmr) { }
    
    @Override
    public final void windowClosing (java.awt.event.WindowEvent e) 
    {
        System.exit(0);               
    }

} //end class
