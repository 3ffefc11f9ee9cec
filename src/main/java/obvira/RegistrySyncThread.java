/*
 * Uploads the wish registry in the background. Each run copies the registry file to a file named
 * after the SyncUser setting. If the registry's modification stamp differs from the stored
 * WishDate, it uploads the sync file and that copy. If the picture file exists and its stamp
 * differs from PicDate, it uploads the picture too. A stamp is saved only while no result text
 * contains "!". The combined results are logged, then shown in a dialog on failure, or the user's
 * page is opened.
 */
package obvira;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JOptionPane;

final class RegistrySyncThread extends Thread {
   private ConfigStore settings;
   private String syncFile;
   private WishRegistry registry;
   RegistrySyncThread(WishRegistry registry, ConfigStore config, String file) {
      this.registry = registry;
      this.settings = config;
      this.syncFile = file;
   }

   @Override
   public final void run() {
      String userFile;
      userFile = AppSupport.getAppDirectory() + AppSupport.fileSeparator + this.settings.getItem("SyncUser") + ".xml";
      // The copy is requested on every run, before any stamp is compared.
      this.registry.copyFile(this.registry.registryPath, userFile, false);
      String result = "";
      String uploadUrl = AppSupport.getBaseUrl().replace("/app", "/registry") + "registry.php";
      String picturePath = this.registry.getSingleAttribute("PicFile", "Path", "");
      Date date = new Date();
      // Stamps are compared as text to the second, so a change within the same second as the
      // stored stamp goes unnoticed.
      DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.CANADA);
      // only files changed since the last recorded upload are sent again
      date.setTime((new File(this.registry.registryPath)).lastModified());
      if (!format.format(date).equals(this.settings.getItem("WishDate"))) {
         File userXml = new File(userFile);
         // Called with false before the uploads and with true after them.
         this.registry.changeXmlVersion(userXml, false);
         result = this.registry.uploadFile(this.syncFile, uploadUrl) + AppSupport.lineSeparator + this.registry.uploadFile(userFile, uploadUrl);
         // a failed upload ("!") is sent again next time
         if (!result.contains("!")) {
            this.settings.setItem("WishDate", format.format(date));
         }
         this.registry.changeXmlVersion(userXml, true);
      }

      File picture;
      if ((picture = new File(picturePath)).exists()) {
         date.setTime(picture.lastModified());
         if (!format.format(date).equals(this.settings.getItem("PicDate"))) {
            result = result + AppSupport.lineSeparator + this.registry.uploadFile(picturePath, uploadUrl);
            // result still holds the registry upload text, so a failed registry upload also leaves
            // PicDate unchanged.
            if (!result.contains("!")) {
               this.settings.setItem("PicDate", format.format(date));
            }
         }
      }

      AppSupport.appendLog(result, false);
      if (result.contains("!")) {
         JOptionPane.showMessageDialog(null, result);
      } else {
         String pageUrl = AppSupport.getBaseUrl().replace("/app", "/registry") + this.settings.getItem("SyncUser") + ".php";
         this.registry.startBrowser(pageUrl);
      }
   }
}
