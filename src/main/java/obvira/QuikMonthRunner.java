/*
 * Shows a modal frmQuikMonth on a new JFrame and exits the application once its window closes.
 */
package obvira;

final class QuikMonthRunner implements Runnable 
{
    @Override
    public final void run() 
    {
        frmQuikMonth quikMonth = new frmQuikMonth(new javax.swing.JFrame(), true);
        quikMonth.addWindowListener(new QuikMonthCloseListener(this));
        quikMonth.setVisible(true);
    }
    
} //end class
