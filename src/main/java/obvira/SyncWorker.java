/*
 * Pulls Recurring and Contact records from a web service, merges them into the local store by
 * revision number, pushes newer local rows back, then downloads mail files. run drives this
 * sequence, and buildAuthParams supplies the credential and revision parameters for each request.
 * Fetch responses are split on the ESC character into records, and each record is written both to
 * XmlDataStore and to the sync document, a DOM kept in Synchronize.xml that remembers the last
 * revision exchanged per row. upsertRecords compares each local row with its sync node to choose
 * insert, update or skip. Every sync-document change goes through updateNode, insertNode,
 * removeNode or clearNodes, which on success end in saveDocument rewriting the whole file, so the
 * constructor must parse the file before run or upsertRecords touch the document.
 */
package obvira;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Synchronizes the Recurring and Contact records of the local store with the
 * web. The revisions already exchanged are kept in Synchronize.xml in the
 * application directory.
 */
public final class SyncWorker extends Thread {

    /**
     * Path of the sync document; saveDocument rewrites this whole file after each change to the
     * in-memory document.
     */
    private String syncFile = AppSupport.getAppDirectory() + AppSupport.fileSeparator + "Synchronize.xml";
    private DocumentBuilderFactory factory;
    private DocumentBuilder builder;
    /**
     * Parsed sync document with root element Vluke and one child per synced row, named after its
     * table and keyed by an ID attribute; it stays null when the constructor fails to parse the
     * file, and every helper that touches it then ends in its own catch.
     */
    private Document document;
    /**
     * Format of the Modified value sent for rows pushed without a revision: two-digit month, day,
     * hour, minute and second with a four-digit year, in the local time zone.
     */
    private DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    /**
     *
     * @param reset Create an empty sync file when it is missing or too short
     */
    public SyncWorker(boolean reset) {
        try {
            // Only a reset run may rewrite the file; without reset a missing file just makes the
            // parse below fail.
            if (reset) {
                File file = new File(syncFile);
                // A missing file or one below 55 bytes is replaced by an XML declaration and an
                // empty Vluke root.
                if (!file.exists() || file.length() < 55) {
                    try {
                        // Opened with append false, so any short leftover content is overwritten
                        // rather than extended.
                        FileWriter fstream = new FileWriter(syncFile, false); //true tells to append data.
                        PrintWriter out = new PrintWriter(fstream);
                        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Vluke></Vluke>");
                        out.close();
                        ConfigStore defaults = new ConfigStore(AppSupport.configurationPath);
                        defaults.setItem("LastSync", "");
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(AppSupport.getOwner(), "Could not create sync file " + e.getLocalizedMessage());
                        AppSupport.appendLog("Could not create sync file " + e.toString(), true);
                    }
                }
            }
            factory = DocumentBuilderFactory.newInstance();
            // With this feature on, the parser rejects any document containing a DOCTYPE
            // declaration, so such a sync file fails to parse and reaches the catch below.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder = factory.newDocumentBuilder();
            // Parsing happens on every construction, so each SyncWorker starts from the file
            // contents as they are on disk at that moment.
            document = builder.parse(syncFile);
            document.setXmlStandalone(true);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(AppSupport.getOwner(), "An error occured in synchronize startup " + e.getLocalizedMessage());
            AppSupport.appendLog("An error occured in synchronize startup " + e.toString(), true);
        }
    }

    /**
     * Pull down recurring and contact records, push local changes and check
     * for mail.
     */
    @Override
    public final void run() {
        // a "!" response leaves the sync early; the owner is still notified below
        sync:
        try {
            // Used only at the end, to store the new CurSyncRevision once both pushes have
            // returned true.
            ConfigStore defaults = new ConfigStore(AppSupport.configurationPath);
            // An empty string means the parameters could not be built; then no request is made,
            // but onSyncComplete is still called below.
            String datastream = buildAuthParams();
            if (!datastream.equals("")) {
                // The contact request below reuses this stream by replacing the exact text
                // Tbl=recurring, which URLEncoder leaves unchanged.
                datastream = datastream + '&' + URLEncoder.encode("Tbl", "UTF-8") + '=' + URLEncoder.encode("recurring", "UTF-8");
                URL url = new URL(AppSupport.getBaseUrl() + "vlukeFetch.php");
                URLConnection conn = url.openConnection();
                conn.setRequestProperty("user-agent", "VlukeJav^/" + AppSupport.getVersion());
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(datastream);
                wr.flush();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                String response = "";
                // Lines are concatenated without separators, so any line break inside a recurring
                // field is lost; the contact loop below keeps them.
                while ((line = rd.readLine()) != null) {
                    response = response + line;
                }
                wr.close();
                rd.close();
                // The response is a flat list of fields separated by ESC (char 27); the -1 limit
                // keeps trailing empty fields, so an empty Revision at the very end still has its
                // slot.
                String[] events = response.split(Character.toString((char) 27), -1);
                // A single piece means the response held no separator at all, so it is either
                // empty or a message handled in the else branch.
                if (events.length > 1) {
                    for (int l = 0; l < events.length; l++) {
                        // Each record is a marker piece containing "recurring" followed by 11
                        // fields: ID, Description, Occurs, Month1, Date1, Year1, DayNum, Period,
                        // Time, Modified, Revision. For a marker at l = 0 the ID is at 1 and the
                        // Revision at 11; a record cut short raises an index exception that ends
                        // the whole sync in the catch.
                        if (events[l].indexOf("recurring") >= 0) {
                            // The ten fields from Description to Revision, joined with char 1 in
                            // the order of the attribute list passed with them.
                            String newValue = events[l + 2] + (char) 1 + events[l + 3] + (char) 1 + events[l + 4] + (char) 1
                                    + events[l + 5] + (char) 1 + events[l + 6] + (char) 1 + events[l + 7]
                                    + (char) 1 + events[l + 8] + (char) 1 + events[l + 9] + (char) 1 + events[l + 10] + (char) 1 + events[l + 11];
                            // The sync node is written before the revisions are compared, so it
                            // records the remote revision even when the local row is kept or is
                            // missing.
                            updateNode("Recurring", events[l + 1], "Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time,Modified,Revision", newValue);
                            String remoteName = events[l + 2];
                            // Only the log text is shortened; the stored values keep their full
                            // length.
                            if (remoteName.length() > 50) {
                                remoteName = remoteName.substring(0, 50) + "...";
                            }
                            // A null result means the ID is not present in the local store.
                            String[][] nodes = XmlDataStore.selectNodes("Recurring", "ID", events[l + 1], "Description,Revision");
                            if (nodes != null) {
                                String localName = nodes[0][0];
                                if (localName.length() > 50) {
                                    localName = localName.substring(0, 50) + "...";
                                }
                                // With both revisions present the remote row wins only when
                                // strictly newer: remote 12 over local 9 is applied, while remote
                                // 9 over local 9 leaves the local row as it is.
                                if (nodes[0][1].length() > 0 && events[l + 11].length() > 0) {
                                    if (Integer.parseInt(events[l + 11]) > Integer.parseInt(nodes[0][1])) {
                                        // The Occurs field carrying "***deleted***" marks a row
                                        // removed on the web, so it is removed locally instead of
                                        // updated.
                                        if (events[l + 3].equals("***deleted***")) {
                                            XmlDataStore.removeNode("Recurring", events[l + 1], true);
                                            AppSupport.appendLog(localName + " removed", false);
                                        } else {
                                            XmlDataStore.updateNode("Recurring", events[l + 1], "Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time,Modified,Revision", newValue);
                                        }
                                    }
                                } else if (nodes[0][1].length() == 0) {
                                    // A local row without a revision has never been synced, so the
                                    // remote copy replaces or removes it whatever the remote
                                    // revision.
                                    if (events[l + 3].equals("***deleted***")) {
                                        XmlDataStore.removeNode("Recurring", events[l + 1], true);
                                        AppSupport.appendLog(localName + " removed", false);
                                    } else {
                                        XmlDataStore.updateNode("Recurring", events[l + 1], "Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time,Modified,Revision", newValue);
                                        AppSupport.appendLog("Updated synchronized " + localName + " with " + remoteName, false);
                                    }
                                }
                            } else if (!events[l + 3].equals("***deleted***")) {
                                // A new row needs its ID as the first value, so this list holds 11
                                // fields against the 10 of newValue; rows marked deleted on the
                                // web are never inserted.
                                String data = events[l + 1] + (char) 1 + events[l + 2]
                                        + (char) 1 + events[l + 3] + (char) 1 + events[l + 4]
                                        + (char) 1 + events[l + 5] + (char) 1 + events[l + 6]
                                        + (char) 1 + events[l + 7] + (char) 1 + events[l + 8]
                                        + (char) 1 + events[l + 9] + (char) 1 + events[l + 10]
                                        + (char) 1 + events[l + 11];
                                XmlDataStore.insertNode("Recurring", "ID,Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time,Modified,Revision", data);
                                AppSupport.appendLog(remoteName + " inserted, synchronized", false);
                            }
                            // Keeps the current revision at the highest revision seen. A non-numeric
                            // revision throws and ends the whole sync in the catch below.
                            if (events[l + 11].length() > 0) {
                                if (Integer.parseInt(events[l + 11]) > Integer.parseInt(AppSupport.getCurrentRevision())) {
                                    AppSupport.setCurrentRevision(events[l + 11]);
                                }
                            }
                            // Together with the loop's own l++ this moves l past the 11 fields to
                            // the next marker, 12 pieces on, for example from 0 to 12.
                            l = l + 11;
                        }
                    }
                } else if (response.length() > 0) {
                    // A non-empty response without separators is logged as an error whatever its
                    // content.
                    AppSupport.appendLog("Error web connect for recurring: " + response, false);
                    if (response.contains("!")) {
                        AppSupport.setEnabled(false);
                        JOptionPane.showMessageDialog(AppSupport.getOwner(), response);
                        // A credentials message also calls accessSecurityConfig with an empty
                        // first argument, unlike the "Not Password" call in buildAuthParams.
                        if (response.contains("name / password")) {
                            AppSupport.accessSecurityConfig("", "Not Version");
                        }
                        break sync;
                    } else {
                        // Any other text drops every Recurring sync node, so rows the push below
                        // still considers find no sync node and are sent to vlukeInsert.php.
                        clearNodes("Recurring");
                    }
                }
                // Same parameters with only the table changed; the revision sent is still the
                // stored CurSyncRevision read by buildAuthParams.
                datastream = datastream.replace("Tbl=recurring", "Tbl=contact");
                // A URLConnection serves one request, so the contact fetch opens a new one on the
                // same URL.
                conn = url.openConnection();
                conn.setRequestProperty("user-agent", "VlukeJav^/" + AppSupport.getVersion());
                conn.setDoOutput(true);
                wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(datastream);
                wr.flush();
                rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                response = "";
                while ((line = rd.readLine()) != null) {
                    // the line breaks inside the multi-line contact fields are kept
                    response = response.isEmpty() ? line : response + "\n" + line;
                }
                wr.close();
                rd.close();
                // Each contact record is a marker piece containing "contact" and 8 fields: ID,
                // Name, Address, Contact, Connection, Birthday, Modified, Revision, so a record
                // spans 9 pieces.
                String[] records = response.split(Character.toString((char) 27), -1);
                if (records.length > 1) {
                    for (int l = 0; l < records.length; l++) {
                        if (records[l].indexOf("contact") >= 0) {
                            // The seven fields from Name to Revision, in the order of the
                            // attribute list passed with them.
                            String newValue = records[l + 2] + (char) 1 + records[l + 3] + (char) 1 + records[l + 4] + (char) 1 + records[l + 5] + (char) 1 + records[l + 6] + (char) 1 + records[l + 7] + (char) 1 + records[l + 8];
                            // As for recurring, the sync node takes the remote values before any
                            // comparison.
                            updateNode("Contact", records[l + 1], "Name,Address,Contact,Connection,Birthday,Modified,Revision", newValue);
                            String[][] nodes = XmlDataStore.selectNodes("Contact", "ID", records[l + 1], "Name,Revision");
                            if (nodes != null) {
                                // Same rule as for recurring: a remote revision of 8 replaces a
                                // local 5, while 5 over 5 changes nothing locally.
                                if (nodes[0][1].length() > 0 && records[l + 8].length() > 0) {
                                    if (Integer.parseInt(records[l + 8]) > Integer.parseInt(nodes[0][1])) {
                                        // For contacts the deleted marker sits in the Address
                                        // field, the second after the ID.
                                        if (records[l + 3].equals("***deleted***")) {
                                            XmlDataStore.removeNode("Contact", records[l + 1], true);
                                            AppSupport.appendLog(nodes[0][0] + " removed", true);
                                        } else {
                                            XmlDataStore.updateNode("Contact", records[l + 1], "Name,Address,Contact,Connection,Birthday,Modified,Revision", newValue);
                                            AppSupport.appendLog("Updated " + nodes[0][0], false);
                                        }
                                    }
                                } else if (nodes[0][1].length() == 0) {
                                    if (records[l + 3].equals("***deleted***")) {
                                        XmlDataStore.removeNode("Contact", records[l + 1], true);
                                        AppSupport.appendLog(nodes[0][0] + " removed", true);
                                    } else {
                                        XmlDataStore.updateNode("Contact", records[l + 1], "Name,Address,Contact,Connection,Birthday,Modified,Revision", newValue);
                                        AppSupport.appendLog("Updated synchronized " + nodes[0][0] + " with " + records[l + 2], false);
                                    }
                                }
                            } else if (!records[l + 3].equals("***deleted***")) {
                                // ID first, then the seven fields, matching the eight attribute
                                // names given to insertNode.
                                String payload = records[l + 1] + (char) 1 + records[l + 2] + (char) 1 + records[l + 3] + (char) 1 + records[l + 4] + (char) 1 + records[l + 5] + (char) 1 + records[l + 6] + (char) 1 + records[l + 7] + (char) 1 + records[l + 8];
                                XmlDataStore.insertNode("Contact", "ID,Name,Address,Contact,Connection,Birthday,Modified,Revision", payload);
                                AppSupport.appendLog(records[l + 2] + " inserted, synchronized", false);
                            }
                            if (records[l + 8].length() > 0) {
                                if (Integer.parseInt(records[l + 8]) > Integer.parseInt(AppSupport.getCurrentRevision())) {
                                    AppSupport.setCurrentRevision(records[l + 8]);
                                }
                            }
                            // With the loop's l++, l moves 9 pieces on to the next contact marker.
                            l = l + 8;
                        }
                    }
                } else if (response.length() > 0) {
                    // Unlike the recurring branch, a credentials message here does not call
                    // accessSecurityConfig.
                    if (response.contains("!")) {
                        AppSupport.appendLog("Error web connect for contacts: " + response, false);
                        AppSupport.setEnabled(false);
                        JOptionPane.showMessageDialog(AppSupport.getOwner(), response);
                        break sync;
                    } else {
                        AppSupport.appendLog("Error web connect for contacts: " + response, false);
                        // Any other text drops every Contact sync node, the same as for recurring.
                        clearNodes("Contact");
                    }
                }
                // The push runs after both pulls, so the revisions just received are already in
                // both stores and are not sent again.
                // Each pushed row resets the current revision (buildAuthParams), so the highest pulled
                // revision is kept here first.
                String pulledRevision = AppSupport.getCurrentRevision();
                // The local rows are read after both pulls, so they include what was just inserted
                // or updated from the web.
                boolean recurringSync = upsertRecords(XmlDataStore.selectAllNodes("Recurring", "ID,Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time,Modified,Revision"), "Recurring", false);
                boolean contactSync = upsertRecords(XmlDataStore.selectAllNodes("Contact", "ID,Name,Address,Contact,Connection,Birthday,Modified,Revision"), "Contact", false);
                // CurSyncRevision advances only when both pushes return true, so after any failure
                // the next sync sends the older revision and the same rows are considered again.
                if (recurringSync && contactSync) {
                    defaults.setItem("CurSyncRevision", pulledRevision);
                }
                // Mail is checked whether or not the pushes succeeded.
                fetchMail();
            }
        } catch (Exception e) {
            // Without an owner window the failure is neither shown nor logged.
            if (AppSupport.getOwner() != null) {
                JOptionPane.showMessageDialog(AppSupport.getOwner(), "Retrieve Un-Synced failed. Unable to synchronize with web: " + e.getLocalizedMessage());
                AppSupport.appendLog("Retrieve Un-Synced failed. Unable to synchronize with web: " + e.toString(), true);
            }
        }
        // Runs after the try in every case, including the break on a "!" response and after an
        // exception.
        if (AppSupport.getOwner() != null) {
            AppSupport.getOwner().onSyncComplete();
        }
    }

    /**
     * Update and add sync nodes locally and on the web.
     *
     * @param currentNodes rows of the local table, ID first
     * @param tableName "Recurring" or "Contact"
     * @param showErrors false shows a dialog when the web request fails
     * @return true when all rows were handled
     */
    public final boolean upsertRecords(String[][] currentNodes, String tableName, boolean showErrors) {
        // A null table or one whose first row has an empty ID is reported as empty and returns
        // false.
        if (currentNodes != null && currentNodes[0][0].length() != 0) {
            URL url = null;
            String postString, revision;
            String urlName;
            int revisionColumn;
            String lastRevision;
            String lastUrl = "";
            String rowName;
            String modified;
            boolean pushBack = false;
            String[][] nodes;
            ConfigStore config = new ConfigStore(AppSupport.configurationPath);
            try {
                // Rows at or below this revision were covered by an earlier successful sync and
                // are skipped.
                lastRevision = config.getItem("CurSyncRevision");
                if (lastRevision.length() == 0) {
                    lastRevision = "0";
                }
                // Index of Revision in the column lists passed by run: 7 for the eight Contact
                // columns, 10 for the eleven Recurring ones; Modified sits just before it.
                revisionColumn = 7;
                if (tableName.equals("Recurring")) {
                    revisionColumn = 10;
                }
                for (int l = 0; l < currentNodes.length; l++) {
                    // With lastRevision 40, a row at 40 is skipped, while a row at 41 or one
                    // without a revision goes on.
                    if (currentNodes[l][revisionColumn].length() > 0 && Integer.parseInt(currentNodes[l][revisionColumn]) <= Integer.parseInt(lastRevision)) {
                        continue;
                    }
                    // The sync document's record of this row chooses the endpoint; no record means
                    // the row has never been pushed or pulled.
                    nodes = selectRecords(tableName, "ID", currentNodes[l][0], "Revision");
                    if (nodes != null) {
                        if (currentNodes[l][revisionColumn].length() > 0 && nodes[0][0].length() > 0) {
                            // Only a local revision above the synced one is sent: synced 20 and
                            // local 23 is an update, synced 23 and local 23 is skipped.
                            if (Integer.parseInt(nodes[0][0]) < Integer.parseInt(currentNodes[l][revisionColumn])) {
                                urlName = AppSupport.getBaseUrl() + "vlukeUpdate.php";
                            } else {
                                urlName = "";
                            }
                        } else {
                            // A missing revision on either side is sent as an update.
                            urlName = AppSupport.getBaseUrl() + "vlukeUpdate.php";
                        }
                    } else {
                        urlName = AppSupport.getBaseUrl() + "vlukeInsert.php";
                    }
                    rowName = currentNodes[l][1];
                    // Rows with an empty name or description are never sent.
                    if (rowName.length() == 0) {
                        urlName = "";
                    } else if (rowName.length() > 50) {
                        rowName = rowName.substring(0, 50) + "...";
                    }
                    if (urlName.length() > 0) {
                        // Fresh parameters per row; this call also resets the current revision to
                        // the stored CurSyncRevision.
                        postString = buildAuthParams();
                        // A row without a revision asks vlukeRevision.php for one before it is
                        // sent.
                        if (currentNodes[l][revisionColumn].length() == 0) {
                            URL revisionUrl = new URL(AppSupport.getBaseUrl() + "vlukeRevision.php");
                            URLConnection conn = revisionUrl.openConnection();
                            conn.setRequestProperty("user-agent", "VlukeJav^/" + AppSupport.getVersion());
                            conn.setDoOutput(true);
                            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                            wr.write(postString);
                            wr.flush();
                            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            String getString;
                            String line = "";
                            while ((getString = rd.readLine()) != null) {
                                line = line + getString;
                            }
                            wr.close();
                            rd.close();
                            // An empty reply becomes revision "0".
                            if (line.length() == 0) {
                                line = "0";
                            }
                            // revision is the one posted, and it is later written to
                            // both stores.
                            revision = line;
                            postString = postString + '&' + URLEncoder.encode("Revision", "UTF-8") + '=' + URLEncoder.encode(line, "UTF-8");
                        } else {
                            // A row with a revision keeps it, so the web receives the same number
                            // the local store holds.
                            postString = postString + '&' + URLEncoder.encode("Revision", "UTF-8") + '=' + URLEncoder.encode(currentNodes[l][revisionColumn], "UTF-8");
                            revision = currentNodes[l][revisionColumn];
                        }
                        // Recurring sends Description through Time, columns 1 to 8; ID, Modified
                        // and Revision are added separately.
                        if (tableName.equals("Recurring")) {
                            postString = postString + '&' + URLEncoder.encode("Tbl", "UTF-8") + '=' + URLEncoder.encode("recurring", "UTF-8");
                            postString = postString + '&' + URLEncoder.encode("ID", "UTF-8") + '=' + URLEncoder.encode(currentNodes[l][0], "UTF-8");
                            postString = postString + '&' + URLEncoder.encode("Description", "UTF-8") + '=' + URLEncoder.encode(currentNodes[l][1], "UTF-8");
                            postString = postString + '&' + URLEncoder.encode("Occurs", "UTF-8") + '=' + URLEncoder.encode(currentNodes[l][2], "UTF-8");
                            postString = postString + '&' + URLEncoder.encode("Month1", "UTF-8") + '=' + URLEncoder.encode(currentNodes[l][3], "UTF-8");
                            postString = postString + '&' + URLEncoder.encode("Date1", "UTF-8") + '=' + URLEncoder.encode(currentNodes[l][4], "UTF-8");
                            postString = postString + '&' + URLEncoder.encode("Year1", "UTF-8") + '=' + URLEncoder.encode(currentNodes[l][5], "UTF-8");
                            postString = postString + '&' + URLEncoder.encode("DayNum", "UTF-8") + '=' + URLEncoder.encode(currentNodes[l][6], "UTF-8");
                            postString = postString + '&' + URLEncoder.encode("Period", "UTF-8") + '=' + URLEncoder.encode(currentNodes[l][7], "UTF-8");
                            postString = postString + '&' + URLEncoder.encode("Time", "UTF-8") + '=' + URLEncoder.encode(currentNodes[l][8], "UTF-8");
                        } else if (tableName.equals("Contact")) {
                            // Contact sends Name through Birthday, columns 1 to 5.
                            postString = postString + '&' + URLEncoder.encode("Tbl", "UTF-8") + '=' + URLEncoder.encode("contact", "UTF-8");
                            postString = postString + '&' + URLEncoder.encode("ID", "UTF-8") + '=' + URLEncoder.encode(currentNodes[l][0], "UTF-8");
                            postString = postString + '&' + URLEncoder.encode("Name", "UTF-8") + '=' + URLEncoder.encode(currentNodes[l][1], "UTF-8");
                            postString = postString + '&' + URLEncoder.encode("Address", "UTF-8") + '=' + URLEncoder.encode(currentNodes[l][2], "UTF-8");
                            postString = postString + '&' + URLEncoder.encode("Contact", "UTF-8") + '=' + URLEncoder.encode(currentNodes[l][3], "UTF-8");
                            postString = postString + '&' + URLEncoder.encode("Connection", "UTF-8") + '=' + URLEncoder.encode(currentNodes[l][4], "UTF-8");
                            postString = postString + '&' + URLEncoder.encode("Birthday", "UTF-8") + '=' + URLEncoder.encode(currentNodes[l][5], "UTF-8");
                        }
                        if (currentNodes[l][revisionColumn].length() == 0) {
                            // A row without a revision gets the current time as its Modified
                            // value; it reaches the local store only after a non-empty web
                            // response.
                            modified = dateFormat.format(new Date());
                            postString = postString + '&' + URLEncoder.encode("Modified", "UTF-8") + '=' + URLEncoder.encode(modified, "UTF-8");
                        } else {
                            // revisionColumn - 1 is Modified in both column lists.
                            postString = postString + '&' + URLEncoder.encode("Modified", "UTF-8") + '=' + URLEncoder.encode(currentNodes[l][revisionColumn - 1], "UTF-8");
                            modified = currentNodes[l][revisionColumn - 1];
                        }
                        AppSupport.appendLog("Web Request Insert/Update: " + rowName, false);
                        // The URL object is rebuilt only when the endpoint differs from the
                        // previous row's.
                        if (!lastUrl.equals(urlName)) {
                            url = new URL(urlName);
                            lastUrl = urlName;
                        }
                        URLConnection conn = url.openConnection();
                        conn.setRequestProperty("user-agent", "VlukeJav^/" + AppSupport.getVersion());
                        conn.setDoOutput(true);
                        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                        wr.write(postString);
                        wr.flush();
                        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;
                        line = "";
                        String getString;
                        while ((getString = rd.readLine()) != null) {
                            line = line + getString;
                        }
                        wr.close();
                        rd.close();
                        // An empty response leaves both stores unchanged for this row, yet the row
                        // still counts as handled and the method can still return true.
                        if (line.length() > 0) {
                            AppSupport.appendLog("Web Response Insert/Update: " + line, false);
                            if (tableName.equals("Recurring")) {
                                // The sync node now holds the revision just sent, so a later run
                                // skips this row until its local revision rises; updateNode
                                // inserts the node if it is missing.
                                updateNode(tableName, currentNodes[l][0], "Description,Modified,Revision", currentNodes[l][1] + (char) 1 + modified + (char) 1 + revision);
                            } else {
                                updateNode(tableName, currentNodes[l][0], "Name,Modified,Revision", currentNodes[l][1] + (char) 1 + modified + (char) 1 + revision);
                            }
                            // Only rows that had no revision get the new Modified and Revision
                            // copied into the local store.
                            if (currentNodes[l][revisionColumn].length() == 0) {
                                if (tableName.equals("Recurring")) {
                                    XmlDataStore.updateNode("Recurring", currentNodes[l][0], "Modified,Revision", modified + (char) 1 + revision);
                                } else {
                                    XmlDataStore.updateNode("Contact", currentNodes[l][0], "Modified,Revision", modified + (char) 1 + revision);
                                }
                            }
                            // "Record not found" means the server lacks this row. Dropping its
                            // sync node makes the retry of the same row (l--) go to
                            // vlukeInsert.php; "Record found" clears its sync revision, so the
                            // retry goes to vlukeUpdate.php. pushBack allows one retry per row and
                            // is cleared by the next response that carries none of these markers.
                            if (line.indexOf("Record not found") >= 0 && pushBack == false) {
                                pushBack = true;
                                removeNode(tableName, currentNodes[l][0]);
                                l--;
                            } else if (line.indexOf("Record found") >= 0 && pushBack == false) {
                                pushBack = true;
                                updateNode(tableName, currentNodes[l][0], "Revision", "");
                                l--;
                            } else if (line.indexOf("!") >= 0) {
                                // A "!" response that is not a retried marker shows the text and
                                // returns false, so the rows after this one are not sent and
                                // CurSyncRevision is not advanced by run.
                                AppSupport.setEnabled(false);
                                JOptionPane.showMessageDialog(AppSupport.getOwner(), line);
                                return false;
                            } else if (pushBack == true) {
                                pushBack = false;
                            }
                        }
                    }
                }
                // Reached when every row was skipped, sent, or retried once.
                return true;
            } catch (Exception e) {
                // The dialog appears only when showErrors is false; the log entry is written
                // either way.
                if (!showErrors) {
                    JOptionPane.showMessageDialog(AppSupport.getOwner(), "Insert Update failed. Unable to synchronize with web: " + e.getLocalizedMessage());
                }
                AppSupport.appendLog("Insert Update failed. Unable to synchronize with web: " + e.toString(), true);
            }
        } else {
            // Reached for a null table or an empty first ID; the caller gets false.
            AppSupport.appendLog("Insert Update was called with an empty argument", false);
        }
        return false;
    }

    /**
     * Build the authentication parameters of a web request.
     *
     * @return the encoded parameters, or an empty string on failure
     */
    private static String buildAuthParams() {
        // The configuration is read afresh on each call, so a changed SyncUser or CurSyncRevision
        // is used by the very next request.
        ConfigStore defaults = new ConfigStore(AppSupport.configurationPath);
        // The first element is sent as the keycode value and the second, after xorTransform, as
        // the upass value.
        String[] accessParams = AppSupport.accessSecurityConfig("Not Password", "Not Version");
        String revision = defaults.getItem("CurSyncRevision");
        if (revision.length() == 0) {
            revision = "0";
        }
        // Every call resets the current revision to the stored CurSyncRevision, including the calls
        // made by upsertRecords for each pushed row and by deleteRecords.
        AppSupport.setCurrentRevision(revision);
        try {
            String keyWord = accessParams[0];
            // Three parameter names and two values pass through xorTransform with the keys shown
            // before URL encoding; the revision and keycode values are sent as they are.
            String postString = URLEncoder.encode(AppSupport.xorTransform("upass", "MoNi"), "UTF-8") + '='
                    + URLEncoder.encode(AppSupport.xorTransform(accessParams[1], "nizer"), "UTF-8");
            postString = postString + '&' + URLEncoder.encode(AppSupport.xorTransform("revi", "noin"), "UTF-8") + '=' + URLEncoder.encode(revision, "UTF-8");
            postString = postString + '&' + URLEncoder.encode(AppSupport.xorTransform("uname", "luce"), "UTF-8") + '='
                    + URLEncoder.encode(AppSupport.xorTransform(defaults.getItem("SyncUser"), "cEec"), "UTF-8");
            postString = postString + '&' + URLEncoder.encode(AppSupport.xorTransform("keycode", "Toge"), "UTF-8") + '=' + URLEncoder.encode(keyWord, "UTF-8");
            return postString;
        } catch (Exception e) {
            if (AppSupport.getOwner() != null) {
                JOptionPane.showMessageDialog(AppSupport.getOwner(), "Connect failed. Unable to synchronize with web: " + e.getLocalizedMessage());
                AppSupport.appendLog("Connect failed. Unable to synchronize with web: " + e.toString(), true);
            }
        }
        // On failure the caller receives an empty string: run then skips the sync, while
        // upsertRecords and deleteRecords append their own parameters to it.
        return "";
    }

    /**
     * Download mail files from the web into the wrk directory and delete them
     * on the web.
     *
     */
    private static void fetchMail() {
        String getString;
        try {
            // Set after each fully handled file; it only decides whether the new-mail dialog is
            // shown.
            boolean loaded = false;
            ConfigStore defaults = new ConfigStore(AppSupport.configurationPath);
            // Mail endpoints sit beside the sync endpoints, with "/app" in the base URL replaced
            // by "/mail".
            URL url = new URL(AppSupport.getBaseUrl().replace("/app", "/mail") + "files.php");
            // Unlike the sync requests, this one posts the SyncUser value without xorTransform and
            // without the other auth parameters.
            URLConnection conn = url.openConnection();
            conn.setRequestProperty("user-agent", "VlukeJav^/" + AppSupport.getVersion());
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            String postString = URLEncoder.encode("sync_user", "UTF-8") + '='
                    + URLEncoder.encode(defaults.getItem("SyncUser"), "UTF-8");
            wr.write(postString);
            wr.flush();
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            line = "";
            while ((getString = rd.readLine()) != null) {
                line = line + getString;
            }
            wr.close();
            rd.close();
            // The reply lists file paths separated by ESC.
            String[] syncFiles = line.split(Character.toString((char) 27), -1);
            // Any piece containing "!" stops the whole fetch before a download starts.
            for (int i = 0; i < syncFiles.length; i++) {
                if (syncFiles[i].contains("!")) {
                    AppSupport.appendLog("Checking for mail failed: " + syncFiles[i], true);
                    return;
                }
            }
            // The last piece is what follows the final separator and is skipped: a reply of a.txt,
            // ESC, b.txt, ESC splits into a.txt, b.txt and an empty piece, so two files are
            // fetched, and an empty reply fetches none.
            for (int i = 0; i < syncFiles.length - 1; i++) {
                url = new URL(AppSupport.getBaseUrl().replace("/app", "/mail") + syncFiles[i]);
                // Each file is fetched with GET from the mail base URL plus its listed path.
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                urlc.setRequestMethod("GET");
                urlc.setDoOutput(true);
                urlc.connect();
                // only the file name part, so the server cannot write outside wrk
                File file = new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + "wrk" + AppSupport.fileSeparator + new File(syncFiles[i]).getName());
                // Both streams close when the copy ends or fails; an existing file of the same
                // name in wrk is overwritten.
                try (FileOutputStream fos = new FileOutputStream(file); InputStream raw = urlc.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    int len;
                    // read returns -1 at end of stream, which ends the copy.
                    while ((len = raw.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                }
                urlc.disconnect();

                // The file is deleted on the web only after its local copy has been written.
                url = new URL(AppSupport.getBaseUrl().replace("/app", "/mail") + "delet.php");
                conn = url.openConnection();
                conn.setDoOutput(true);
                wr = new OutputStreamWriter(conn.getOutputStream());
                postString = URLEncoder.encode("sync_file", "UTF-8") + '=' + URLEncoder.encode(syncFiles[i], "UTF-8");
                wr.write(postString);
                wr.flush();
                rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                line = "";
                while ((getString = rd.readLine()) != null) {
                    line = line + getString;
                }
                wr.close();
                rd.close();
                // A "!" from the delete ends the fetch, skipping the remaining files and the
                // new-mail dialog even for files already saved.
                String[] errorMsgs = line.split(Character.toString((char) 27), -1);
                for (int k = 0; k < errorMsgs.length; k++) {
                    if (errorMsgs[k].contains("!")) {
                        AppSupport.appendLog("Downloading mail failed: " + errorMsgs[k], true);
                        return;
                    }
                }
                loaded = true;
            }
            if (loaded) {
                JOptionPane.showMessageDialog(AppSupport.getOwner(), "You have new mail");
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(AppSupport.getOwner(), "Retrieve Mail failed: " + e.getLocalizedMessage());
            AppSupport.appendLog("Retrieve Mail failed: " + e.toString(), true);
        }
    }

    /**
     * Ask the web to delete all records of a table.
     *
     * @param tableName table name sent as Tbl
     */
    public final void deleteRecords(String tableName) {
        // Runs on the calling thread rather than through run, and uses no sync-document state.
        try {
            String datastream = buildAuthParams();
            // The table name is sent exactly as passed, whereas run sends lower-case table names.
            datastream = datastream + '&' + URLEncoder.encode("Tbl", "UTF-8") + '=' + URLEncoder.encode(tableName, "UTF-8");
            URL url = new URL(AppSupport.getBaseUrl() + "vlukeDelete.php");
            URLConnection conn = url.openConnection();
            conn.setRequestProperty("user-agent", "VlukeJav^/" + AppSupport.getVersion());
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(datastream);
            wr.flush();
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            String line1 = "";
            String response;
            while ((response = rd.readLine()) != null) {
                line1 = line1 + response;
            }
            wr.close();
            rd.close();
            // The outcome is always both logged and shown, with a fixed text when the server
            // replies with nothing.
            if (line1.length() == 0) {
                line = "No web response for delete request";
            } else {
                line = line1 + "... Click Synchronize to re-insert them";
            }
            AppSupport.appendLog("Web Response Delete: " + line, false);
            JOptionPane.showMessageDialog(AppSupport.getOwner(), line);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(AppSupport.getOwner(), "Delete Web Records: " + e.getLocalizedMessage());
            AppSupport.appendLog("Delete Web Records: " + e.toString(), true);
        }
    }

    /**
     * Appends a new Vluke child named after the table, with the ID attribute followed by one
     * attribute per name in attrNames, then saves the file; data holds the values separated by
     * char 1 in the same order as the names.
     */
    private void insertNode(String tableName, String uid, String attrNames, String data) {
        String[] header = attrNames.split(",");
        // The -1 limit keeps trailing empty values, so data of "x" followed by char 1 gives "x"
        // and "" and an empty last attribute still gets a value.
        String[] recordData = data.split(Character.toString((char) 1), -1);
        try {
            Element rootElement = document.getDocumentElement();
            Element rec = document.createElement(tableName);
            // The element is attached before its attributes are set; all are in place by the time
            // saveDocument runs.
            rootElement.appendChild(rec);
            Attr idAttribute = document.createAttribute("ID");
            idAttribute.setValue(uid);
            rec.setAttributeNode(idAttribute);
            for (int i = 0; i < header.length; i++) {
                Attr attr = document.createAttribute(header[i]);
                attr.setValue(recordData[i]);
                rec.setAttributeNode(attr);
            }
            saveDocument();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(AppSupport.getOwner(), "Insert Sync Node: " + e.getLocalizedMessage());
            AppSupport.appendLog("Insert Sync Node: " + e.toString(), true);
        }
    }

    /**
     * Removes every direct child of Vluke with the given element name and saves once at the end.
     */
    private void clearNodes(String name) {
        try {
            XPath xPath = XPathFactory.newInstance().newXPath();
            NodeList nodes;
            Element rootElement = document.getDocumentElement();
            // Matches only direct children of the root, for example /Vluke/Contact.
            nodes = (NodeList) xPath.evaluate("/Vluke/" + name, document, XPathConstants.NODESET);
            int nodeCount = nodes.getLength();
            if (nodeCount > 0) {
                for (int k = 0; k < nodeCount; k++) {
                    rootElement.removeChild(nodes.item(k));
                }
            }
            // Saves even when nothing matched.
            saveDocument();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(AppSupport.getOwner(), "Select Query: " + e.getLocalizedMessage());
            AppSupport.appendLog("Select Query: " + e.toString(), true);
        }
    }

    /**
     * Removes the first Vluke child of the given table whose ID attribute matches, then saves.
     */
    private void removeNode(String tableName, String id) {
        try {
            XPath xPath = XPathFactory.newInstance().newXPath();
            // The ID is placed between double quotes inside the XPath expression.
            Node node = (Node) xPath.evaluate("/Vluke/" + tableName
                    + "[@ID=\"" + id + "\"]", document, XPathConstants.NODE);
            if (node != null) {
                Element rootElement = document.getDocumentElement();
                rootElement.removeChild(node);
            }
            // Saves even when no node matched.
            saveDocument();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(AppSupport.getOwner(), "Remove sync node: " + e.getLocalizedMessage());
            AppSupport.appendLog("Remove sync node: " + e.toString(), true);
        }
    }

    /**
     * Serializes the whole DOM back to syncFile with a default transformer, replacing the file
     * each time; every successful change to the sync document ends here.
     */
    private void saveDocument() {
        try {
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(document);
            StreamResult result = new StreamResult(syncFile);
            transformer.transform(source, result);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(AppSupport.getOwner(), "Save Sync Document: " + e.getLocalizedMessage());
            AppSupport.appendLog("Save Sync Document: " + e.toString(), true);
        }
    }

    /**
     * Returns one row per Vluke child of the table whose idName attribute equals idValue, with one
     * column per name in fieldNames in that order; a missing attribute leaves null in its cell,
     * and no match or an error gives null.
     */
    private String[][] selectRecords(String name, String idName, String idValue, String fieldNames) {
        String[] header = fieldNames.split(",");
        NodeList nodes;
        XPath xPath;
        NamedNodeMap attrList;
        Attr attr;
        String[][] selectedData = null;
        try {
            xPath = XPathFactory.newInstance().newXPath();
            nodes = (NodeList) xPath.evaluate("/Vluke/" + name
                    + "[@" + idName + "=\"" + idValue + "\"]", document, XPathConstants.NODESET);
            int nodeCount = nodes.getLength();
            if (nodeCount > 0) {
                // fieldNames of "Revision" gives a one-column array, which is why callers read
                // nodes[0][0].
                selectedData = new String[nodeCount][header.length];
                for (int k = 0; k < nodeCount; k++) {
                    attrList = nodes.item(k).getAttributes();
                    for (int l = 0; l < header.length; l++) {
                        for (int i = 0; i < attrList.getLength(); i++) {
                            attr = (Attr) attrList.item(i);
                            if (header[l].equals(attr.getName())) {
                                // The first attribute with the wanted name fills the cell and ends
                                // the scan for that column.
                                selectedData[k][l] = attr.getValue();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // This dialog has no owner window, unlike the other helpers.
            JOptionPane.showMessageDialog(null, "Select Sync Query: " + e.getLocalizedMessage());
            AppSupport.appendLog("Select Sync Query: " + e.toString(), true);
        }
        return selectedData;
    }

    /**
     * Sets the named attributes on the first Vluke child with the given ID, creating any attribute
     * that is absent, and saves; when no such node exists it passes the same arguments to
     * insertNode.
     */
    private void updateNode(String name, String idValue, String fieldNames, String data) {
        String[] header = fieldNames.split(",");
        // Values separated by char 1 pair with the names in fieldNames by position.
        String[] newData = data.split(Character.toString((char) 1), -1);
        NamedNodeMap attrList;
        XPath xPath;
        Attr attr;
        int i;
        try {
            xPath = XPathFactory.newInstance().newXPath();
            Node node = (Node) xPath.evaluate("/Vluke/" + name
                    + "[@ID=\"" + idValue + "\"]", document, XPathConstants.NODE);
            if (node != null) {
                attrList = node.getAttributes();
                for (int k = 0; k < header.length; k++) {
                    // i outlives the loop: it equals the attribute count only when no attribute
                    // matched, since a match breaks out earlier.
                    for (i = 0; i < attrList.getLength(); i++) {
                        attr = (Attr) attrList.item(i);
                        if (header[k].equals(attr.getName())) {
                            attr.setValue(newData[k]);
                            break;
                        }
                    }
                    // Setting "Modified,Revision" on a node holding only ID and Name adds both
                    // attributes here.
                    if (i == attrList.getLength()) {
                        attr = document.createAttribute(header[k]);
                        attr.setValue(newData[k]);
                        Element element = (Element) node;
                        element.setAttributeNode(attr);
                    }
                }
                saveDocument();
            } else {
                // The new node gets the ID plus only the given fields, for example ID, Name,
                // Modified and Revision after a push.
                insertNode(name, idValue, fieldNames, data);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(AppSupport.getOwner(), "Update Sync Node: " + e.getLocalizedMessage());
            AppSupport.appendLog("Update Sync Node: " + e.toString(), true);
        }
    }
}
