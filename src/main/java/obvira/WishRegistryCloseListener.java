/*
 * Exits the JVM when its window starts closing; the WishRegistryRunner argument is not kept.
 */
package obvira;

final class WishRegistryCloseListener extends java.awt.event.WindowAdapter 
{
    WishRegistryCloseListener (WishRegistryRunner wrr) { }
    
    @Override
    public final void windowClosing(java.awt.event.WindowEvent e) 
    {
        System.exit(0);
    }
    
} //ends class
