/*
 * Static helpers shared by the application: a per-user data directory built on first use, a
 * timestamped log buffered in memory and written to a rotating file there, and a small settings
 * file holding an id, password and version passed through xorTransform. It also has date
 * arithmetic, character escaping and shared state fields. The static initializer must set the
 * separators and clear appDirectory before it calls getAppDirectory. Errors are shown in a dialog
 * and logged, not thrown.
 */
package obvira;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;

/**
* Application Support Class Designed For Platform Independent Persistent Storage.
* Stores Log, Configuration.  Files In User's Home Directory.
*/
public final class AppSupport {
    public static final String[] categories;
	public static String lineSeparator;
	public static String fileSeparator;
	/**
	 * Parent for error dialogs; volatile so a value set on one thread is visible to others.
	 */
	private static volatile frmWeekEvents owner;
	private static boolean enabled;
	/**
	 * Log text not yet written; appendLog adds to it and flushLog removes what it wrote.
	 */
	private static StringBuilder logBuffer;
	private static String currentRevision;
	private static String status;
	private static String version;
	private static String activeProfile;
	private static volatile boolean ready;
	/**
	 * Empty until the first getAppDirectory call; the empty string marks the path as not yet
	 * built.
	 */
	private static String appDirectory;
	public static String configurationPath;

	/**
	 * Steps a cloned cursor one day at a time (field 5 is Calendar.DATE) from the earlier date
	 * until it is no longer before the later one, so partial days round up: from day 1 12:00 to
	 * day 3 13:00 the cursor passes day 2, day 3 at 12:00, then day 4, giving 3. The result is
	 * negative when first is earlier and 0 when they are equal.
	 */
	public static int daysBetween(Calendar first, Calendar second) {
	int days;
	if (first.before(second)) {
	Calendar cursor = (Calendar)first.clone();
	for(days = 0; cursor.before(second); ++days) {
	cursor.add(5, 1);
	}

	return -days;
	} else if (second.before(first)) {
	Calendar cursor = (Calendar)second.clone();
	for(days = 0; cursor.before(first); ++days) {
	cursor.add(5, 1);
	}

	return days;
	} else {
	return 0;
	}
	}

	/**
	 * Each character is XORed with the key character at its position modulo the key length, so
	 * with a 3-character key, position 4 uses key index 1. accessSecurityConfig uses the same call
	 * to write its file and to read it back.
	 */
	public static String xorTransform(String text, String key) {
	char[] chars = text.toCharArray();
	char[] keyChars = key.toCharArray();

	for(int i = 0; i < text.length(); ++i) {
	int keyIndex = i % key.length();
	int mixed;
	// a result that would be a quote, backslash or NUL leaves the character unchanged
	if ((mixed = chars[i] ^ keyChars[keyIndex]) != 39 && mixed != 92 && mixed != 34 && mixed != 0) {
	chars[i] = (char)mixed;
	}
	}

	return new String(chars);
	}

	/**
	 * Writes the first count characters of logBuffer to the log file, then drops them from the
	 * buffer.
	 */
	private static void flushLog(int count) {
	try {
	File logFile = new File(getAppDirectory() + fileSeparator + "vluke.log");
	// Past 100000 bytes the current log replaces the single backup, so at most two log files
	// exist.
	if (logFile.length() > 100000L) {
	File oldLog = new File(getAppDirectory() + fileSeparator + "vluke.log2");
	if (oldLog.exists()) {
	oldLog.delete();
	}

	if (logFile.renameTo(oldLog)) {
	logFile.delete();
	}
	}

	String text = logBuffer.toString();
	FileWriter fileWriter = new FileWriter(getAppDirectory() + fileSeparator + "vluke.log", true);
	BufferedWriter writer;
	(writer = new BufferedWriter(fileWriter)).write(text.substring(0, count));
	writer.close();
	// Reached only after a successful write, so on failure the text stays buffered for the next
	// call.
	logBuffer.delete(0, count);
	} catch (Exception ex) {
	JOptionPane.showMessageDialog(null, "Save To Log: " + ex.getLocalizedMessage());
	}
	}

	/**
	 * On the first call builds the path under the user's home and creates the wrk, rcv and snd
	 * subfolders plus a seeded users list; later calls return the cached path without touching the
	 * disk.
	 */
	public static String getAppDirectory() {
	if (appDirectory.length() == 0) {
	appDirectory = System.getProperty("user.home") + fileSeparator + ".Vluke" + fileSeparator + "ObviRa";
	File directory;
	if (!(directory = new File(appDirectory)).exists()) {
	(new File(appDirectory)).mkdirs();
	if (!directory.exists()) {
	JOptionPane.showMessageDialog(owner, "Could not create application directory: " + appDirectory);
	appendLog("Could not create application directory", false);
	}
	}

	try {
	(new File(appDirectory)).mkdirs();
	(new File(appDirectory + fileSeparator + "wrk")).mkdirs();
	(new File(appDirectory + fileSeparator + "rcv")).mkdirs();
	(new File(appDirectory + fileSeparator + "snd")).mkdirs();
	File usersFile;
	FileWriter writer;
	// Written only when absent, so an existing users list is kept.
	if (!(usersFile = new File(appDirectory + fileSeparator + "wrk" + fileSeparator + "users.txt")).exists()) {
	writer = new FileWriter(usersFile);
	writer.write("sampleuser");
	writer.close();
	}
	} catch (Exception ex) {
	JOptionPane.showMessageDialog(owner, appDirectory + fileSeparator + " directories not created " + ex.getLocalizedMessage());
	appendLog(appDirectory + fileSeparator + " directories not created " + ex.toString(), true);
	}
	}

	return appDirectory;
	}

	/**
	 * Returns {id, password, version}, stored as id + "Not Password" + password + "Not Version" +
	 * version. A missing file is created with an id equal to the seconds elapsed since a fixed
	 * moment. Passing "Not Password" or "Not Version" means no change; a new password takes
	 * precedence, so one field at most is saved per call.
	 */
	public static String[] accessSecurityConfig(String password, String newVersion) {
	String[] parts = new String[3];

	try {
	File configFile;
	FileWriter fileWriter;
	BufferedWriter writer;
	if ((configFile = new File(getAppDirectory() + fileSeparator + "Configuration.vlk")).exists()) {
	InputStream stream = new FileInputStream(configFile);
	byte[] bytes = new byte[(int)configFile.length()];

	int read;
	for(int offset = 0; offset < bytes.length && (read = stream.read(bytes, offset, bytes.length - offset)) >= 0; offset += read) {
	;
	}

	stream.close();
	String decoded = xorTransform(new String(bytes), "ToldThatOneForEachCharNotBreakable");
	// Example: decoded "123Not PasswordabcNot Version1.0" gives "123" and "abcNot Version1.0"; 11
	// is the length of "Not Version", so parts[2] becomes "1.0" and parts[1] becomes "abc".
	parts[0] = decoded.substring(0, decoded.indexOf("Not Password"));
	parts[1] = decoded.replace(parts[0] + "Not Password", "");
	if (parts[1].indexOf("Not Version") >= 0) {
	parts[2] = parts[1].substring(parts[1].indexOf("Not Version") + 11);
	parts[1] = parts[1].replace("Not Version" + parts[2], "");
	}
	} else {
	Calendar now;
	Calendar epoch;
	(epoch = (Calendar)(now = Calendar.getInstance()).clone()).set(2005, 0, 10, 1, 29, 30);
	long seconds = (now.getTimeInMillis() - epoch.getTimeInMillis()) / 1000L;
	parts[0] = Long.toString(seconds);
	fileWriter = new FileWriter(configFile);
	(writer = new BufferedWriter(fileWriter)).write(xorTransform(Long.toString(seconds) + "Not PasswordNot Version", "ToldThatOneForEachCharNotBreakable"));
	writer.close();
	}

	if (parts[1] == null) {
	parts[1] = "";
	}

	if (parts[2] == null) {
	parts[2] = "";
	}

	if (!password.equals("Not Password")) {
	parts[1] = password;
	fileWriter = new FileWriter(configFile);
	(writer = new BufferedWriter(fileWriter)).write(xorTransform(parts[0] + "Not Password" + password + "Not Version" + parts[2], "ToldThatOneForEachCharNotBreakable"));
	writer.close();
	} else if (!newVersion.equals("Not Version")) {
	fileWriter = new FileWriter(configFile);
	(writer = new BufferedWriter(fileWriter)).write(xorTransform(parts[0] + "Not Password" + parts[1] + "Not Version" + newVersion, "ToldThatOneForEachCharNotBreakable"));
	writer.close();
	}
	} catch (Exception ex) {
	JOptionPane.showMessageDialog(owner, "Get security: " + ex.getLocalizedMessage());
	appendLog("Get security: " + ex.toString(), true);
	}

	// If an exception was caught, entries not yet filled are returned as null.
	return parts;
	}

	/**
	 * Synchronized on the class so appends and flushes of the shared buffer do not interleave.
	 * Without flush, a buffer of 15040 characters writes its first 15000 and keeps 40.
	 */
	public static synchronized void appendLog(String message, boolean flush) {
	DateFormat format = new SimpleDateFormat("MMM d, yyyy  HH:mm:ss");
	logBuffer.append(lineSeparator + format.format(new Date()) + " " + message);
	if (flush) {
	flushLog(logBuffer.length());
	} else if (logBuffer.length() > 15000) {
	flushLog(15000);
	}

	}

	/**
	 * Maps ' \ " < > to the control characters 0x1F down to 0x1B; unescapeForStore reverses the
	 * mapping, so input that already holds those control characters comes back as punctuation.
	 */
	public static String escapeForStore(String text) {
	return text.replace('\'', '\u001f').replace('\\', '\u001e').replace('"', '\u001d').replace('<', '\u001c').replace('>', '\u001b');
	}

	public static String unescapeForStore(String text) {
	return text.replace('\u001f', '\'').replace('\u001e', '\\').replace('\u001d', '"').replace('\u001c', '<').replace('\u001b', '>');
	}

	public static String getVersion() {
	return version;
	}

	public static boolean isEnabled() {
	return enabled;
	}

	public static void setEnabled(boolean value) {
	enabled = value;
	}

	public static String getActiveProfile() {
	return activeProfile;
	}

	public static void setActiveProfile(String value) {
	activeProfile = value;
	}

	public static frmWeekEvents getOwner() {
	return owner;
	}

	public static void setOwner(frmWeekEvents value) {
	owner = value;
	}

	public static String getStatus() {
	return status;
	}

	public static void setStatus(String value) {
	status = value;
	}

	public static String getCurrentRevision() {
	return currentRevision;
	}

	public static void setCurrentRevision(String value) {
	currentRevision = value;
	}

	public static boolean isReady() {
	return ready;
	}

	public static void setReady(boolean value) {
	ready = value;
	}

        /**
         * The obvira.baseUrl system property overrides the built-in default.
         */
        public static String getBaseUrl() {
                return System.getProperty("obvira.baseUrl", "http://www.planner.example/app/");
        }

	static {
	enabled = false;
	status = "";
	logBuffer = new StringBuilder();
	version = "1.2.24.2016";
	currentRevision = "0";
	ready = true;
	categories = new String[]{"Kitchen", "Dinnerware", "Glassware", "Bathware", "Houseware", "Bedding", "D\u00e9cor", "Tools", "Seasonal", "Miscellaneous", "Furniture", "Toys", "Books", "Movies", "Games", "GiftCards"};
	lineSeparator = System.getProperty("line.separator");
	fileSeparator = System.getProperty("file.separator");
	appDirectory = "";
	// Must stay last: getAppDirectory needs fileSeparator, the empty appDirectory and, for error
	// logging, logBuffer.
	configurationPath = getAppDirectory() + fileSeparator + "Configuration.xml";
	}
}
