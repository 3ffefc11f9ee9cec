package obvira;

import java.awt.EventQueue;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Points user.home at a new folder before AppSupport fixes its data folder from it.
 * Every test class calls init() first; each class runs in its own JVM.
 */
final class TestHome {
    static String init() {
        try {
            String home = Files.createTempDirectory("home").toString();
            System.setProperty("user.home", home);
            return home;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the main window as its main does and stops its timer before the first tick, where the
     * integrity check would end the JVM.
     */
    static frmWeekEvents openMainWindow() throws Exception {
        EventQueue.invokeAndWait(new WeekEventsLauncher());
        frmWeekEvents main = AppSupport.getOwner();
        do {
            Thread.sleep(1);
            // on the event thread, so formWindowOpened has scheduled the task once timer is set
            EventQueue.invokeAndWait(() -> { });
        } while (main.timer == null);
        main.timer.cancel();
        return main;
    }
}
