/*
 * Runs once on a frmMsg's timer. If the message's yesNo flag is set, it clears the owner, logs the
 * close and exits the process. Otherwise it starts a new SoundPlayer, which plays again and
 * schedules the next task.
 */
package obvira;

import java.util.TimerTask;

public final class SoundRepeatTask extends TimerTask
{
    private frmMsg msg;
    
    public SoundRepeatTask (frmMsg msg)
    {
        this.msg = msg;
    }
    
    @Override
    public final void run()
    {
        if (msg.yesNo)
        {
            AppSupport.setOwner(null);
            AppSupport.appendLog("Application Closed", true);
            System.exit(0);
        }
        else 
        {
            msg.soundPlayer = new SoundPlayer(msg);
            msg.soundPlayer.start();
        }
    } 
    
} //end class
