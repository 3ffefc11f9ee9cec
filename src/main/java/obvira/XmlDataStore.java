package obvira;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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
 * Stores and retrieves data in an XML file
 *
 */

public final class XmlDataStore {

    private static String filePath = "";
    private static DocumentBuilderFactory documentBuilderFactory;
    private static DocumentBuilder documentBuilder;
    private static Document document;

    private static DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    /**
     * Saves XML document to the opened file.
     *
     */
    private static synchronized void saveDocument(){
        try {
            TransformerFactory transformerFactory;
            transformerFactory = TransformerFactory.newInstance();
            Transformer tranformer;
            tranformer = transformerFactory.newTransformer();
            tranformer.transform(new DOMSource(document), new StreamResult(filePath));

        } catch (Exception exception) {
            JOptionPane.showMessageDialog(null, "Save Document: " + exception.getLocalizedMessage());
            AppSupport.appendLog("Save Document: " + exception.toString(), true);
        }//catch Exception
    }//saveDocument

    public static synchronized void openDocument(String fileToOpen) {
        try {
            File openFile;
            openFile = new File(fileToOpen);
            if (openFile.exists() && openFile.length() < 59)
                openFile.delete();
            if (!openFile.exists()) {
                if (openFile.createNewFile()) {
                    FileWriter fileStream;
                    fileStream = new FileWriter(fileToOpen, false);
                    PrintWriter defaultFile;
                    defaultFile = new PrintWriter(fileStream);
                    String eventDefaults;
                    eventDefaults = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Vluke>";
                    Calendar workingDate;
                    workingDate = Calendar.getInstance();
                    if (fileToOpen.contains("DefaultEvents.xml"))
                    {
                        workingDate.add(Calendar.MINUTE, 1);
                        DateFormat displayDate;
                        displayDate = new SimpleDateFormat("h:mm aa");
                        Calendar connectDate;
                        connectDate = (Calendar)workingDate.clone();
                        while (connectDate.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY)
                            connectDate.add(Calendar.DATE, 1);
                        eventDefaults +=
                                "<Recurring ID=\"0\" Description=\"Opened this app for the first time, testing notification... \" " +
                                "Occurs=\"once only\" " +
                                "Month1=\"" + (workingDate.get(Calendar.MONTH) + 1) + "\" " +
                                "Date1=\"" + workingDate.get(Calendar.DAY_OF_MONTH) + "\" " +
                                "Year1=\"" + workingDate.get(Calendar.YEAR) + "\"" +
                                " Time=\"" +
                                displayDate.format(workingDate.getTime()) +
                                "\" "+ "/>" +

                                "<Recurring ID=\"1\" Description=\"Feed neighbour's cat\" " +
                                "Occurs=\"day for a period\" " +
                                "Time=\"5:30 PM\" Month1=\"" + (workingDate.get(Calendar.MONTH) + 1) + "\" " +
                                "Date1=\"" + workingDate.getActualMaximum(Calendar.DAY_OF_MONTH) + "\" " +
                                "Year1=\"" + workingDate.get(Calendar.YEAR) + "\" " +
                                "Period=\"4\" /><Recurring ID=\"2\" Description=\"Lunch\" " +
                                "Occurs=\"day\" " +
                                "Time=\"11:50 AM\" />" +

                                "<Recurring ID=\"3\" Description=\"Have I done my run\" " +
                                "Occurs=\"2,3,4,etc. days\" " +
                                "Time=\"7:10 AM\" Month1=\"" + (workingDate.get(Calendar.MONTH) + 1) + "\" " +
                                "Date1=\"" + 1 + "\" " +
                                "Year1=\"" + workingDate.get(Calendar.YEAR) + "\" " +
                                "Period=\"2\" />" +
                                "<Recurring ID=\"4\" Description=\"Garbage Day\" " +
                                "Occurs=\"week\" " +
                                "DayNum=\"" + connectDate.get(Calendar.DAY_OF_WEEK) + "\" />" +
                                "<Recurring ID=\"5\" Description=\"Recycle Day\" " +
                                "Occurs=\"2,3,4,etc. weeks\" " +
                                "Month1=\"" + (connectDate.get(Calendar.MONTH) + 1) + "\" " +
                                "Date1=\"" + connectDate.get(Calendar.DAY_OF_MONTH) + "\" " +
                                "Year1=\"" + connectDate.get(Calendar.YEAR) + "\" " +
                                "DayNum=\"" + connectDate.get(Calendar.DAY_OF_WEEK) + "\" " +
                                "Period=\"2\" />" +
                                "<Recurring ID=\"6\" Description=\"Water outdoors Tues\"" +
                                " Occurs=\"week\" DayNum=\"3\" />" +
                                "<Recurring ID=\"7\" Description=\"Water outdoors Thurs\"" +
                                " Occurs=\"week\" DayNum=\"5\" />" +
                                "<Recurring ID=\"8\" Description=\"Water outdoors Sat\"" +
                                " Occurs=\"week\" DayNum=\"7\" />" +
                                "<Recurring ID=\"9\" Description=\"Water house plants\"" +
                                " Occurs=\"week\" DayNum=\"2\" />" +
                                "<Recurring ID=\"10\" Description=\"Red Cross Blood Donor Clinic " +
                                "1-888-236-6283 Call to reserve a time.\"" +
                                " Occurs=\"2,3,4,etc. months\" " +
                                "Month1=\"" + (workingDate.get(Calendar.MONTH) + 1) + "\" " +
                                "Date1=\"20\" " +
                                "Year1=\"" + workingDate.get(Calendar.YEAR) + "\" " +
                                "Period=\"2\"" +
                                " />" +
                                "<Recurring ID=\"11\" Description=\"Legion branch general meeting\"" +
                                " Occurs=\"1-4 week day of month\"" +
                                " Month1=\"13\"" +
                                " Date1=\"2\"" +
                                " DayNum=\"3\" />" +
                                "<Recurring ID=\"12\" Description=\"Pay cheque for last month's 16th to end of month pay period\"" +
                                " Occurs=\"month\"" +
                                " Date1=\"15\" />" +
                                "<Recurring ID=\"13\" Description=\"Pay cheque for this month's 1st to 15th pay period\"" +
                                " Occurs=\"month\"" +
                                " Date1=\"31\" />";
                    }//if fileToOpen

                    eventDefaults +=
                        "<Recurring ID=\"14\" Description=\"Valentine's Day\"" +
                                " Occurs=\"year\"" +
                                " Month1=\"2\" " +
                                "Date1=\"14\" />" +
                                "<Recurring ID=\"15\" Description=\"Father's Day\" " +
                                "Occurs=\"1-4 week day of month\" " +
                                "Month1=\"6\" " +
                                "Date1=\"3\" " +
                                "DayNum=\"1\" />" +
                                "<Recurring ID=\"16\" Description=\"Canada Day\" " +
                                "Occurs=\"year\" " +
                                "Month1=\"7\" " +
                                "Date1=\"1\" />" +
                                "<Recurring ID=\"17\" Description=\"Labour Day\" " +
                                "Occurs=\"1-4 week day of month\" " +
                                "Month1=\"9\" " +
                                "Date1=\"1\" " +
                                "DayNum=\"2\" />" +
                                "<Recurring ID=\"18\" Description=\"Thanksgiving Day\" " +
                                "Occurs=\"1-4 week day of month\" " +
                                "Month1=\"10\" " +
                                "Date1=\"2\" " +
                                "DayNum=\"2\" />" +
                                "<Recurring ID=\"19\" Description=\"Civic Holiday\" " +
                                "Occurs=\"1-4 week day of month\" " +
                                "Month1=\"8\" " +
                                "Date1=\"1\" " +
                                "DayNum=\"2\" />" +
                                "<Recurring ID=\"20\" Description=\"Family Day\" " +
                                "Occurs=\"1-4 week day of month\" " +
                                "Month1=\"2\" " +
                                "Date1=\"3\" " +
                                "DayNum=\"2\" />" +
                                "<Recurring ID=\"21\" Description=\"Remembrance Day\" " +
                                "Occurs=\"year\" " +
                                "Month1=\"11\" " +
                                "Date1=\"11\" " +
								"Time=\"11:00 AM\" />" +
                                "<Recurring ID=\"22\" Description=\"Mother's Day\" " +
                                "Occurs=\"1-4 week day of month\" " +
                                "Month1=\"5\" " +
                                "Date1=\"2\" " +
                                "DayNum=\"1\" />" +
                                "<Recurring ID=\"23\" Description=\"Victoria Day (May two four weekend)\" " +
                                "Occurs=\"a last week day\" " +
                                "Month1=\"5\" " +
                                "Date1=\"25\" " +
                                "DayNum=\"2\" />" +
                                "<Recurring ID=\"24\" Description=\"New Year\" " +
                                "Occurs=\"year\" " +
                                "Month1=\"1\" " +
                                "Date1=\"1\" />" +
                                "<Recurring ID=\"25\" Description=\"Chinese New Year falls between January 21 and February 20." +
                                         " The second (very rarely third) new moon after the winter solstice\" " +
                                "Occurs=\"year\" " +
								"Time=\"\" " +
                                "Month1=\"1\" " +
                                "Date1=\"21\" />" +
                                "<Recurring ID=\"26\" Description=\"Easter Sunday is the Sunday immediately" +
                                         " following the first full moon after the vernal (spring) equinox. It can fall " +
                                         "anywhere between March 22 and April 25\" " +
                                "Occurs=\"year\" " +
                                "Month1=\"3\" " +
                                "Date1=\"22\" " +
                                "Year1=\"2008\" " +
								"Time=\"\" />" +
                                "<Recurring ID=\"27\" Description=\"Grandparent's Day (actually first Sunday after Labour Day Monday)\" " +
                                "Occurs=\"1-4 week day of month\" " +
								"Time=\"\" " +
                                "Month1=\"9\" " +
                                "Date1=\"2\" " +
                                "DayNum=\"1\" />" +
                                "<Recurring ID=\"28\" Description=\"Halloween\" " +
                                "Occurs=\"year\" " +
								"Time=\"\" " +
                                "Month1=\"10\" " +
                                "Date1=\"31\" />" +
								"<Recurring ID=\"29\" Description=\"Christmas\" " +
                                "Occurs=\"year\" " +
								"Time=\"\" " +
                                "Month1=\"12\" " +
                                "Date1=\"25\" />" +
								"<Recurring ID=\"30\" Description=\"Boxing Day\" " +
                                "Occurs=\"year\" " +
								"Time=\"\" " +
                                "Month1=\"12\" " +
                                "Date1=\"26\" />";

                    DateFormat contactDate;
                    contactDate = new SimpleDateFormat("MMMd");
                    eventDefaults +=
                            "<Contact ID=\"0\" Name=\"Bo Gus\" Address=\"123 Phantom St.&#xD;&#xA;Apparition HO&#xD;&#xA;H0H 0H0\" Contact=\"bgus@mail.example&#xD;&#xA;(982) 487-3674\"" +
                                    "  Connection=\"On Faith\"" +
                            " Birthday=\"" + contactDate.format(workingDate.getTime()) + "\" /></Vluke>";
                    defaultFile.println(eventDefaults);
                    defaultFile.close();
                } else {
                    JOptionPane.showMessageDialog(null, "Could not create file: " + fileToOpen);
                    AppSupport.appendLog("Could not create file: " + fileToOpen, false);
                    return;
                }//else createnewfile
            }//if !openFile

            filePath = fileToOpen;
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            //do not resolve external entities
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            document = documentBuilder.parse(filePath);
            document.setXmlStandalone(true);

        } catch (Exception exception) {
            JOptionPane.showMessageDialog(null, "Could not create default event file "
                    + fileToOpen + ": " + exception.getLocalizedMessage());
            AppSupport.appendLog("Could not create default event file "
                    + fileToOpen + ": " + exception.toString(), true);
        }//catch Exception

    }//openDocument

    /**
     * Saves records to the XML file, and external table if syncing enabled
     * @param tableName Name of table node in xml file (Recurring)
     * @param fieldList Attribute names, comma separated list
     * @param values String, values separated by character 1
     */
    public static synchronized void insertNode(String tableName,
                                               String fieldList, String values) {
        String[] fieldNames = fieldList.split(",");
        String[] fieldValues = values.split(Character.toString('\u0001'), -1);
        try {
            Element rootNode;
            Element newNode;
            rootNode = document.getDocumentElement();
            newNode = document.createElement(tableName);

            if (fieldList.indexOf("ID,") < 0) {
                int nodeCount = 0;
                XPath xpath;
                xpath = XPathFactory.newInstance().newXPath();
                Node currentNode;
                currentNode = (Node) xpath.evaluate("/Vluke/" + tableName +
                          "[@ID=\"" + Integer.toString(nodeCount) + "\"]", document
                          ,XPathConstants.NODE);

                while (currentNode != null) {
                    nodeCount++;
                    currentNode = (Node) xpath.evaluate("/Vluke/" + tableName +
                          "[@ID=\"" + Integer.toString(nodeCount) + "\"]", document
                          ,XPathConstants.NODE);
                }

                rootNode.appendChild(newNode);
                {
                    Attr nodeAttribute;
                    nodeAttribute = document.createAttribute("ID");
                    nodeAttribute.setValue(Integer.toString(nodeCount));
                    newNode.setAttributeNode(nodeAttribute);
                }
            }
            else
                rootNode.appendChild(newNode);

            for (int i = 0; i < fieldNames.length; i++)
            {
                Attr nodeAttribute;
                nodeAttribute = document.createAttribute(fieldNames[i]);
                nodeAttribute.setValue(fieldValues[i]);
                newNode.setAttributeNode(nodeAttribute);
            }
            //sync status not sent by calling function
            if (fieldList.indexOf("Modified") < 0)
            {
                {
                    Attr nodeAttribute;
                    nodeAttribute = document.createAttribute("Modified");
                    nodeAttribute.setValue(dateFormat.format(new Date()));
                    newNode.setAttributeNode(nodeAttribute);
                }

                {
                    Attr nodeAttribute;
                    nodeAttribute = document.createAttribute("Revision");
                    nodeAttribute.setValue("");
                    newNode.setAttributeNode(nodeAttribute);
                }

                //Write to file first, then sync
                saveDocument();

                if (AppSupport.isEnabled()) {
                    SyncWorker sqlWorker = new SyncWorker(false);
                    if (tableName.equals("Recurring")) {
                        if (!sqlWorker.upsertRecords(
                                selectNodes("Recurring", "ID", newNode.getAttributeNode("ID").getValue(), "ID,Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time,Modified,Revision")
                                , tableName, true)) {
                            sqlWorker.upsertRecords(
                                    selectNodes("Recurring", "ID", newNode.getAttributeNode("ID").getValue(), "ID,Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time,Modified,Revision")
                                    , tableName, false);
                        }
                    }
                    else if (tableName.equals("Contact")) {
                        if (!sqlWorker.upsertRecords(
                                selectNodes("Contact", "ID", newNode.getAttributeNode("ID").getValue(), "ID,Name,Address,Contact,Connection,Birthday,Modified,Revision")
                                , tableName, true))
                            sqlWorker.upsertRecords(
                                    selectNodes("Contact", "ID", newNode.getAttributeNode("ID").getValue(), "ID,Name,Address,Contact,Connection,Birthday,Modified,Revision")
                                    , tableName, false);
                    }
                    return;
                }
            }//if fieldList

            else {
                if (AppSupport.isEnabled()) {
                    AppSupport.setReady(false);
                }
            }

            saveDocument();

        } catch (Exception exception) {
            JOptionPane.showMessageDialog(null, "Insert Node: " + exception.getLocalizedMessage());
            AppSupport.appendLog("Insert Node: " + exception.toString(), true);
        }//catch Exception

    }//insertNode

    /**
     * Finds unique node in xml file from tableName and ID then deletes it
     *
     * @param tableName Name of table node in xml file (Recurring)
     * @param nodeID String representation of node ID
     * @param syncOnly boolean set only if simply synchronizing from the external table
     */
    public static synchronized void removeNode(String tableName, String nodeID, boolean syncOnly) {
        try {
            XPath xpath;
            xpath = XPathFactory.newInstance().newXPath();
            Node currentNode;
            currentNode = (Node) xpath.evaluate("/Vluke/" + tableName +
                          "[@ID=\"" + nodeID + "\"]", document
                          ,XPathConstants.NODE);

            if (currentNode != null)
            {
                if (AppSupport.isEnabled() && !syncOnly) {
                    SyncWorker sqlWorker = new SyncWorker(false);
                    String[][] oldRecord = null;

                    if (tableName.equals("Recurring")) {
                        oldRecord = selectNodes("Recurring", "ID", nodeID, "ID,Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time,Modified,Revision");
                        oldRecord[0][2] = "***deleted***";
                        oldRecord[0][9] = dateFormat.format(new Date());
                        oldRecord[0][10] = "";
                    }
                    else if (tableName.equals("Contact")) {
                        oldRecord = selectNodes("Contact", "ID", nodeID, "ID,Name,Address,Contact,Connection,Birthday,Modified,Revision");
                        oldRecord[0][2] = "***deleted***";
                        oldRecord[0][6] = dateFormat.format(new Date());
                        oldRecord[0][7] = "";
                    }

                    if (!sqlWorker.upsertRecords(oldRecord, tableName, true))
                        sqlWorker.upsertRecords(oldRecord, tableName, false);
                }
                else if (AppSupport.isEnabled()) {
                    AppSupport.setReady(false);
                }

                Element rootNode;
                rootNode = document.getDocumentElement();
                rootNode.removeChild(currentNode);

            }

            saveDocument();

        } catch (Exception exception) {
            JOptionPane.showMessageDialog(null, "Remove Node: " + exception.getLocalizedMessage());
            AppSupport.appendLog("Remove Node: " + exception.toString(), true);
        }//catch Exception
    }//removeNode

    /**
     * Finds unique node in xml file from tableName and ID then updates it with nodeAttributes and nodeValues
     *
     * @param tableName Name of table node in xml file (Recurring)
     * @param nodeID String representation of node ID
     * @param fieldList Attribute names, comma separated list
     * @param values String, values separated by character 1
     */
    public static synchronized void updateNode(String tableName, String nodeID,
                                        String fieldList, String values) {
        String[] fieldNames = fieldList.split(",");
        String[] fieldValues = values.split(Character.toString('\u0001'), -1);
        try {
            int i;
            XPath xpath;
            xpath = XPathFactory.newInstance().newXPath();
            Node currentNode;
            currentNode = (Node) xpath.evaluate("/Vluke/" + tableName +
                          "[@ID=\"" + nodeID + "\"]", document
                          ,XPathConstants.NODE);

            if (currentNode != null) {
                NamedNodeMap childAttributes;
                childAttributes = currentNode.getAttributes();

                for (i = 0; i < fieldNames.length; i++)
                {
                    int j;

                    for (j = 0; j < childAttributes.getLength(); j++) {
                        Attr nodeAttribute;
                        nodeAttribute = (Attr)childAttributes.item(j);

                        if (fieldNames[i].equals(nodeAttribute.getName())) {
                            nodeAttribute.setValue(fieldValues[i]);
                            break;
                        }
                    }//for j

                    if (j == childAttributes.getLength())
                    {
                        Attr nodeAttribute;
                        Element elemNode;
                        nodeAttribute = document.createAttribute(fieldNames[i]);
                        nodeAttribute.setValue(fieldValues[i]);
                        elemNode = (Element)currentNode;
                        elemNode.setAttributeNode(nodeAttribute);
                    }
                }//for i

                if (fieldList.indexOf("Modified") < 0)
                {
                    Attr nodeAttribute;
                    Element elemNode;
                    nodeAttribute = document.createAttribute("Modified");
                    nodeAttribute.setValue(dateFormat.format(new Date()));
                    elemNode = (Element)currentNode;
                    elemNode.setAttributeNode(nodeAttribute);
                    nodeAttribute = document.createAttribute("Revision");
                    nodeAttribute.setValue("");
                    elemNode = (Element)currentNode;
                    elemNode.setAttributeNode(nodeAttribute);

                    saveDocument();

                    if (AppSupport.isEnabled()) {
                        SyncWorker sqlWorker = new SyncWorker(false);
                        if (tableName.equals("Recurring")) {
                            if (!sqlWorker.upsertRecords(
                                    selectNodes("Recurring", "ID", nodeID, "ID,Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time,Modified,Revision")
                                    , tableName, true)) {
                                sqlWorker.upsertRecords(
                                    selectNodes("Recurring", "ID", nodeID, "ID,Description,Occurs,Month1,Date1,Year1,DayNum,Period,Time,Modified,Revision")
                                    , tableName, false);
                            }
                        }
                        else if (tableName.equals("Contact")) {
                            if (!sqlWorker.upsertRecords(
                                    selectNodes("Contact", "ID", nodeID, "ID,Name,Address,Contact,Connection,Birthday,Modified,Revision")
                                    , tableName, true))
                                sqlWorker.upsertRecords(
                                    selectNodes("Contact", "ID", nodeID, "ID,Name,Address,Contact,Connection,Birthday,Modified,Revision")
                                    , tableName, false);
                        }//contact
                    }
                }//if fieldList lacks Modified

                else {
                    if (AppSupport.isEnabled()) {
                        AppSupport.setReady(false);
                    }
                    saveDocument();
                }//else Modified supplied by caller
            }
            else {//node not found
                insertNode(tableName, fieldList, values);
                AppSupport.appendLog("Update node not found, inserted new "
                        + values.replace('\u0001',
                        ','), false);
                return;
            }
        } catch (Exception exception) {
            JOptionPane.showMessageDialog(null, "Update Node: " + exception.getLocalizedMessage());
            AppSupport.appendLog("Update Node: " + exception.toString(), true);
        }//catch Exception
    }//updateNode

    /**
     * Finds all nodes in xml file whose attribute whereField equals
     * predicate and returns values of the requested attributes
     * as a 2D array
     *
     * @param tableName Name of table node in xml file (Recurring)
     * @param whereField Name of attribute to filter results (ID)
     * @param predicate String of attribute that whereField equals (1)
     * @param returnList Attributes to return, comma separated (ID,Month,Day)
     * @return values
     */
    public static synchronized String[][] selectNodes(String tableName, String whereField,
                                                      String predicate, String returnList) {
        String[] returnNames = returnList.split(",");
        String[][] values = null;
        try {
            XPath xpath;
            xpath = XPathFactory.newInstance().newXPath();
            NodeList nodeMatch;
            nodeMatch = (NodeList) xpath.evaluate("/Vluke/" + tableName +
                          "[@" + whereField + "=\"" + predicate + "\"]", document
                          ,XPathConstants.NODESET);
            Node queryNode;
            int rowCount = nodeMatch.getLength();

            if (rowCount > 0)
            {
                values = new String[rowCount][returnNames.length];
                for (int i = 0; i < rowCount; i++) {
                    queryNode = nodeMatch.item(i);
                    NamedNodeMap childAttributes;
                    childAttributes = queryNode.getAttributes();
                    for (int j = 0; j < returnNames.length; j++)
                    {
                        int k;
                        for (k = 0; k < childAttributes.getLength(); k++) {
                            Attr returnAttribute;
                            returnAttribute = (Attr)childAttributes.item(k);

                            if (returnNames[j].equals(returnAttribute.getName())) {
                                values[i][j] = returnAttribute.getValue();
                                break;
                            }
                        }
                        if (values[i][j] == null)
                            values[i][j] = "";
                    }
                }
            }
        } catch (Exception exception) {
            JOptionPane.showMessageDialog(null, "Select Query: " + exception.getLocalizedMessage());
            AppSupport.appendLog("Select Query: " + exception.toString(), true);
        }

        return values;
    }//selectNodes

    /**
     * Finds all nodes with given tableName and returns all attribute values of attributes
     * matching returnList
     *
     * @param tableName Name of table node in xml file (Recurring).
     * @param returnList Attributes to return, comma separated (ID,Month,Day)
     * @return values
     */
    public static synchronized String[][] selectAllNodes(String tableName, String returnList) {
        String[] returnNames = returnList.split(",");
        String[][] values = null;
        try {
            XPath xpath;
            xpath = XPathFactory.newInstance().newXPath();
            NodeList nodeMatch;
            nodeMatch = (NodeList) xpath.evaluate("/Vluke/" + tableName, document
                          ,XPathConstants.NODESET);
            Node queryNode;
            int rowCount = nodeMatch.getLength();

            if (rowCount > 0)
            {
                values = new String[rowCount][returnNames.length];
                for (int i = 0; i < rowCount; i++) {
                    queryNode = nodeMatch.item(i);
                    NamedNodeMap childAttributes;
                    childAttributes = queryNode.getAttributes();
                    for (int j = 0; j < returnNames.length; j++)
                    {
                        int k;
                        for (k = 0; k < childAttributes.getLength(); k++) {
                            Attr returnAttribute;
                            returnAttribute = (Attr)childAttributes.item(k);

                            if (returnNames[j].equals(returnAttribute.getName())) {
                                values[i][j] = returnAttribute.getValue();
                                break;
                            }
                        }
                        if (values[i][j] == null)
                            values[i][j] = "";
                    }
                }
            }
        } catch (Exception exception) {
            JOptionPane.showMessageDialog(null, "Select Query: " + exception.getLocalizedMessage());
            AppSupport.appendLog("Select Query: " + exception.toString(), true);
        }
        return values;
    }//selectAllNodes

}//class XmlDataStore
