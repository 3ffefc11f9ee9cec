/*
 * Shows a modal frmWishRegistry on a new JFrame and ends the process when its window closes.
 */
package obvira;

final class WishRegistryRunner implements Runnable 
{  
    @Override
    public final void run() 
    {
        frmWishRegistry wishRegistry = new frmWishRegistry(new javax.swing.JFrame(), true);
        // Added before setVisible, which blocks on a modal dialog until it is closed.
        wishRegistry.addWindowListener(new WishRegistryCloseListener(this));
        wishRegistry.setVisible(true);
    }
    
}
