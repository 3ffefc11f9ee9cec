/*
 * Plays one notification sound for a frmMsg on its own thread, then schedules the next play
 * through a SoundRepeatTask unless the message has been stopped. The sound comes from the WavFile
 * setting when it names a file, otherwise from the bundled notify.wav. A configured file that is
 * missing adds a note to the message area and falls back to the bundled sound. Any failure
 * disables sound on the message, reports it in the message area and writes it to the log.
 */
package obvira;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

public final class SoundPlayer extends Thread
{
    private SourceDataLine line;
    private AudioFormat format;
    private AudioInputStream audioStream;
    /**
     * Audio is copied to the line in chunks of at most 10000 bytes.
     */
    private byte[] buffer = new byte[10000];
    
    private frmMsg msg;
    
    public SoundPlayer (frmMsg msg) 
    {
        this.msg = msg;
    }
    
    @Override
    public final void run()
    {
        try 
        {
            // A play that starts after the message was stopped does nothing.
            if (msg.stopped)
            {
                return;
            }
            
            ConfigStore settings = new ConfigStore(AppSupport.configurationPath);
            
            File soundFile = null;
            String path = settings.getItem("WavFile");
            // An empty WavFile setting leaves soundFile null, which selects the bundled sound.
            if (path.length() > 0)
            {
                soundFile = new File(path);
            }
            
            if (soundFile != null)
            {
                if (!soundFile.exists())
                {
                    // The check keeps each repeat from appending the same note again.
                    if (!msg.messageArea.getText().contains("Sound file not found!"))
                    {
                        msg.messageArea.append(AppSupport.lineSeparator + "Sound file not found!");
                    }
                    //fall back to the bundled sound
                    audioStream = AudioSystem.getAudioInputStream(getClass().getResource("/sounds/notify.wav"));
                }
                else 
                {
                    audioStream = AudioSystem.getAudioInputStream(soundFile);
                }
            }
            else
            {
                audioStream = AudioSystem.getAudioInputStream(getClass().getResource("/sounds/notify.wav"));
            }
            
            format = audioStream.getFormat();
            
            DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
            line = (SourceDataLine)AudioSystem.getLine(info);
            line.open(format);
            line.start();
            
            int nBytesRead = 0;
            
            // Testing stopped before each chunk lets the message cut a sound off partway. read
            // returns -1 at end of stream, and a read of 0 bytes writes nothing.
            while (!msg.stopped && (nBytesRead = audioStream.read(buffer, 0, buffer.length)) != -1)
            {
                if (nBytesRead > 0) 
                {
                    line.write(buffer, 0, nBytesRead);
                }
            }
            
            // drain blocks until the queued audio has played, so the repeat delay is counted from
            // the end of the sound.
            line.drain();
            line.close();
            
            // A message that was stopped gets no further repeats.
            if (!msg.stopped)
            {
                // a repeat's timer has run its one task: end its thread before the next one
                if (msg.timer != null)
                {
                    msg.timer.cancel();
                }
                msg.timer = new Timer();
                // The delay is in milliseconds, so the next play starts 5 seconds after this one
                // ends.
                msg.timer.schedule(new SoundRepeatTask(msg), 5000);
            }
        }
        catch (Exception ex)
        {
            msg.disableSound(true);
            msg.messageArea.append(AppSupport.lineSeparator + "Can not play sound " + ex.getLocalizedMessage());
            AppSupport.appendLog("An error occured playing sound " + ex.toString(), true);
        }
        finally
        {
            // the stream of this play is closed whether it played or failed
            try
            {
                // audioStream is still null when opening the stream itself failed.
                if (audioStream != null)
                {
                    audioStream.close();
                }
            }
            catch (IOException ex)
            {
                // nothing is lost when a stream that was only read fails to close
            }
        }
    }
    
} //end class
