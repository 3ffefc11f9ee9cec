/*
 * Timer task for a frmWeekEvents that does two jobs on each run. When the time in h:mm a form
 * differs from the value kept in selectedName, it hashes the application's own code location with
 * MD5 and exits if the hash does not match registeredVersion or the check throws. After a match it
 * builds timed notifications and shows them in a modeless frmMsg. It also drives synchronization:
 * syncPending gates starting a SyncWorker, and syncRevision counts runs up to 600 before
 * syncPending may be cleared again.
 */
package obvira;

import java.awt.Dialog;
import java.io.FileInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.TimerTask;

import javax.swing.JOptionPane;

public final class TamperCheckTask extends TimerTask
{
    private frmWeekEvents events;
    
    public TamperCheckTask (frmWeekEvents form)
    {
        events = form;
    }
    
    @Override
    public final void run()
    {
        // At minute resolution, the block below runs only when the shown minute changes, e.g. 9:41
        // AM against a stored 9:40 AM.
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        String dateTime = sdf.format(System.currentTimeMillis());
        
        if (!dateTime.equals(events.selectedName))
        {
            //begin tamper check
            String path = frmWeekEvents.class.getProtectionDomain().getCodeSource().getLocation().getPath();
            // checkLicense stays false while the hash is computed and becomes true only after a
            // match.
            events.checkLicense = false;
            
            try 
            {
                // URL.getPath keeps percent-encoding, so a space stays %20 until it is decoded
                // here.
                String decodedPath = java.net.URLDecoder.decode(path, "UTF-8");
                MessageDigest md = MessageDigest.getInstance("MD5");
                FileInputStream fis = new FileInputStream(decodedPath);
                DigestInputStream dis = new DigestInputStream(fis, md);

                //Read stream to EOF as normal...
                while (dis.read() != -1) {}
                // The digest covers every byte of the file, because the loop above read the stream
                // to its end.
                byte[] digest = md.digest();  
                
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < digest.length; i++)
                {
                  // Each byte becomes its unsigned decimal value with no padding or separator, so
                  // bytes 0x0A, 0xFF give "10255". registeredVersion has to use this same form to
                  // match.
                  sb.append(Integer.toString(digest[i] & 0xff));
                }
                
                String hash = sb.toString();
                dis.close();

                // A mismatch ends the process here, and the catch below does the same for any
                // exception.
                if (!hash.equals(events.registeredVersion))
                {
                    AppSupport.accessSecurityConfig("Not Password", "");
                    
                    JOptionPane.showMessageDialog(null, "Application may have been tampered with. Please download latest version from http://www.vendor.example/download.html");
                    System.exit(0);
                }

            }
            catch (Exception ex)
            {
                AppSupport.accessSecurityConfig("Not Password", "");
                
                AppSupport.appendLog("Error occurred while checking for tampering: " + ex.getLocalizedMessage(), true);
                System.exit(0);
            }

            events.checkLicense = true;
            
            //Check Alerts
            events.selectedName = dateTime;
            // selectedName is updated first, so later runs in the same minute skip this block.
            String message = frmWeekEvents.buildTimedNotifications(events, false, false);
            
            // An empty message shows no dialog.
            if (message.length() > 0)
            {
                frmMsg msg = new frmMsg(AppSupport.getOwner(), true);
                // A modeless dialog makes setVisible return at once instead of blocking this timer
                // thread.
                msg.setModalityType(Dialog.ModalityType.MODELESS);
                msg.setLocationRelativeTo(AppSupport.getOwner());
                msg.setMessage(message);
                msg.setVisible(true);
            }                    
        }
        
        // syncPending is set at once, so later runs skip this block until the reset at 600 runs
        // clears it.
        if (!events.syncPending)
        {
            events.syncPending = true;
            events.syncRevision = 0;
            
            if (events.syncTask != null) //still synchronizing last file
            {
                //do not spawn a new worker thread
                return;
            }
            
            // Controls are disabled before any choice is made; every branch that starts no worker
            // enables them again.
            events.setControlsEnabled(false);
            
            if (events.settings.getItem("SyncFile").equals(events.nameCombo.getSelectedItem().toString()))
            {
                AppSupport.setEnabled(true);

                frmWeekEvents.refreshTrialStatus(events, false, 10);
                
                if (AppSupport.isEnabled())
                {
                    if (events.isNetworkConnected())
                    {
                        // Only the first 16 characters of the base URL go to the log.
                        AppSupport.appendLog(events.nameCombo.getSelectedItem().toString() + " synchronization begun, connecting to " + AppSupport.getBaseUrl().substring(0, 16), false);
                        events.syncTask = new SyncWorker(true);
                        events.syncTask.start();
                    }
                    else 
                    {
                        events.setControlsEnabled(true);
                    }
                }
                else 
                {
                    events.setControlsEnabled(true);
                    AppSupport.appendLog("Not licensed for Synchronization", false);
                    events.checkRemoveOld();
                }
            }
            else 
            {
                events.setControlsEnabled(true);
                AppSupport.appendLog("Synchronization not set for events Name: " + events.nameCombo.getSelectedItem().toString(), false);
                events.checkRemoveOld();
                // Returning here skips this run's count, but later runs keep counting because
                // syncPending is now true.
                return;
            }
        }
        
        // The run that started a worker counts as the first.
        events.syncRevision++;
        
        // After 600 counted runs the counter restarts. syncPending is cleared only while the
        // selected name is the sync file, so with any other name no new round begins.
        if (events.syncRevision >= 600)
        {
            //reset
            events.syncRevision = 0;
            
            if (events.settings.getItem("SyncFile").equals(events.nameCombo.getSelectedItem().toString()))
            {
                events.syncPending = false;
            }
        }
    }
    
} //end class
