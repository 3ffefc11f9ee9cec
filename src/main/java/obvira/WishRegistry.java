/*
 * Keeps a wish list in an XML file under the application directory and renders it as web pages.
 * The root element is Vluke; its children are item elements named after categories, carrying ID,
 * Store, Description, HRef and Quantity attributes, plus single settings elements such as Heading,
 * SubHeading, PicFile and Access. The constructor creates or loads the file and parses it into the
 * shared document. The query methods read that DOM through XPath paths under /Vluke, and the save
 * and remove methods edit it and rewrite the whole file through saveDocument. showPage writes an
 * HTML preview and opens it in the browser; submitPage writes a PHP page and hands it to
 * RegistrySyncThread; retrievePage and uploadFile move files to and from the server over HTTP.
 */
package obvira;

import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

public final class WishRegistry {

    /**
     * Fixed when the object is built. The constructor uses it, and copyFile and uploadFile quote
     * it in their log lines.
     */
    String registryPath = AppSupport.getAppDirectory() + AppSupport.fileSeparator + "Registry.xml";

    /**
     * Set only after the file exists and its declaration has been switched to 1.1; it stays null
     * if the constructor returns or throws before that point. saveDocument writes here.
     */
    private File registryFile;
    /**
     * The in-memory tree that every query and edit works on. The file on disk changes only when
     * saveDocument serializes this tree.
     */
    private Document document;

    /**
     * Builds the object in four steps: it prepares the file, switches its declaration to XML 1.1,
     * parses it with external entities disabled, and keeps the result in document. Any failure is
     * shown in a dialog and logged, and the object is still constructed.
     */
    public WishRegistry() {

        try {
            File file = new File(registryPath);

            // A file shorter than 55 bytes is deleted, so the next step recreates it with the seed
            // content.
            if (file.exists() && file.length() < 55) {
                file.delete();
            }

            if (!file.exists()) {
                // On a false result the constructor reports and returns at once, leaving
                // registryFile and document null.
                if (!file.createNewFile()) {
                    JOptionPane.showMessageDialog(null, "Could not create file: " + registryPath);
                    AppSupport.appendLog("Could not create file " + registryPath, false);
                    return;
                }

                FileWriter fileStream = new FileWriter(registryPath, false);

                PrintWriter out = new PrintWriter(fileStream);

                // Seeds the new file with an XML 1.1 declaration and an empty Vluke root, so the
                // parse below always has a root element to attach children to.
                out.println("<?xml version=\"1.1\" encoding=\"UTF-8\"?><Vluke></Vluke>");

                fileStream.close();
                out.close();
            }

            // Rewrites a 1.0 declaration as 1.1 before parsing, so the parser reads the file under
            // XML 1.1 rules whether it was seeded here or written by an earlier save.
            changeXmlVersion(file, true);
            registryFile = file;

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities from the registry file
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            document = docBuilder.parse(registryFile);

            // Marks the document standalone before any save, and saveDocument serializes it with
            // that setting.
            document.setXmlStandalone(true);

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Error creating wish registry file " + registryPath + ": " + e.getLocalizedMessage());
            AppSupport.appendLog("Error creating wish registry file " + registryPath + ": " + e.toString(), true);
        }

    } // end constructor

    /**
     * Reads the whole file as UTF-8 and swaps the first version attribute in one direction. It
     * then writes the text back over the file, which is truncated on open. The pattern is a
     * regular expression, so the dot in "1.0" matches any character. Example: with toXml11 true,
     * version="1.0" becomes version="1.1"; a file already at 1.1 has no match and is written back
     * unchanged. Errors are shown and logged, not thrown.
     */
    static void changeXmlVersion(File file, boolean toXml11) {
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            String contents = new String(bytes, StandardCharsets.UTF_8);

            if (toXml11) {
                contents = contents.replaceFirst("version=\"1.0\"", "version=\"1.1\"");
            } else {
                contents = contents.replaceFirst("version=\"1.1\"", "version=\"1.0\"");
            }

            Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            writer.write(contents);
            writer.close();

        } catch (Exception e) {

            JOptionPane.showMessageDialog(null, "Change XML Version: " + e.getLocalizedMessage());
            AppSupport.appendLog("ChangeXmlVersion: " + e.toString(), true);
        }
    }

    /**
     * Copies fromFile to toFile in 1 KB chunks. The destination is opened without append, so any
     * existing content is replaced. Failures are shown in a dialog and logged.
     */
    public final void copyFile(String fromFile, String toFile, boolean overwrite) {
        try (InputStream inStream = new FileInputStream(fromFile);
                OutputStream outStream = new FileOutputStream(toFile, false)) {

            byte[] buffer = new byte[1024];

            int length;
            //copy the file content in bytes
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }

            inStream.close();
            outStream.close();

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Could not copy file: " + e.getLocalizedMessage());
            AppSupport.appendLog("clsRegistry.CopyFile: " + registryPath + ": " + e.toString(), true);
        }
    }

    /**
     * Assembles the opening HTML shared by showPage and submitPage. It reads three settings with
     * fallback text, strips the picture path down to its file name, and escapes all three values.
     * It then writes the head, the centred heading, the picture and the instructions. The html and
     * body elements are left open, and the callers append the table and the closing tags.
     */
    private String buildPageHeader() {
        String hdr = getSingleAttribute("Heading", "Text", "Example: [Your Name]'s Wish List");

        String txt = getSingleAttribute("SubHeading", "Text", "Hi! The following is the current wish list. But please feel free to pick an item not in list.");

        String pic = getSingleAttribute("PicFile", "Path", "");

        // Cuts at the platform separator and then at a backslash, so both path styles reduce to
        // the bare name. Example: C:\pics\me.jpg becomes me.jpg. With neither character present,
        // lastIndexOf gives -1 and substring(0) keeps the whole string.
        pic = pic.substring(pic.lastIndexOf(AppSupport.fileSeparator) + 1);
        pic = pic.substring(pic.lastIndexOf("\\") + 1);

        hdr = escapeHtml(hdr);
        txt = escapeHtml(txt);
        pic = escapeHtml(pic);

        String page = "<html><head><title>" + hdr + "</title><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" /></head>";

        page += "<body><h1 style=\"text-align:center\">" + hdr + "</h1>"
                + "<p style=\"font-size:16.0pt; text-align:center\">"
                + "<img src=\"" + pic + "\" alt=\"user's picture\" style=\"height:auto; max-width:100%\" /><br />" + txt + "</p>"
                + "<p style=\"text-align:center\" >"
                + "To mark an item bought, check its check box and fill out its text box with the number purchased and/or a short comment.<br />"
                + "Then go to the bottom of the page, fill in the Access code and click the Submit button.</p>";
        return page;
    }

    /**
     * Finds the first Vluke child named elementName and scans its attributes for attributeName,
     * returning the value of the first match. If the element or the attribute is absent, or the
     * evaluation throws, defaultValue is returned. elementName goes into the XPath verbatim, so it
     * must be a valid element name.
     */
    public final String getSingleAttribute(String elementName, String attributeName, String defaultValue) {
        String result = defaultValue;

        try {

            XPath xPath = XPathFactory.newInstance().newXPath();
            String expression = "/Vluke/" + elementName;

            // NODE yields the first match in document order, or null when there is none.
            Node nd = (Node) xPath.evaluate(expression, document, XPathConstants.NODE);
            if (nd != null) {

                NamedNodeMap attrs = nd.getAttributes();

                for (int i = 0; i < attrs.getLength(); i++) {
                    Attr attr = (Attr) attrs.item(i);

                    if (attributeName.equals(attr.getName())) {

                        return attr.getValue();
                    }
                }
            }

        } catch (Exception ex) {

            JOptionPane.showMessageDialog(null, "Get single attribute: " + ex.getLocalizedMessage());
            AppSupport.appendLog("Get single attribute: " + ex.toString(), true);
        }

        return result;
    }

    /**
     * Replaces the five HTML-special characters with entities and copies every other character;
     * null comes back as null. Example: Tom & "Jo" becomes Tom &amp; &quot;Jo&quot;. The builder
     * starts at the input length and grows as entities lengthen the text.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /**
     * Maps a store label to an image file name by exact, case-sensitive match on fifteen labels.
     * Any other label yields an empty string, which callers place in an img src. store must not be
     * null, because a switch on a null String throws NullPointerException.
     */
    private static String getStoreImage(String store) {
        String img = "";

        switch (store) {
            case "Super Store":
                img = "superstore.gif";
                break;

            case "the Bay":
                img = "thebay.gif";
                break;

            case "Canadian Tire":
                img = "cdntire.gif";
                break;

            case "Sears":
                img = "sears.gif";
                break;

            case "Home Depot":
                img = "hmdepot.gif";
                break;

            case "Michaels":
                img = "michaels.gif";
                break;

            case "Rona":
                img = "rona.gif";
                break;

            case "Walmart":
                img = "walmart.gif";
                break;

            case "Zellers":
                img = "zellers.gif";
                break;

            case "IKEA":
                img = "ikea.gif";
                break;

            case "Toys r Us":
                img = "toysrus.gif";
                break;

            case "Babies r Us":
                img = "babiesrus.gif";
                break;

            case "Chapters":
                img = "chapters.gif";
                break;

            case "Mountain Equipment Co-op":
                img = "mec.gif";
                break;

            case "which ever":
                img = "whichever.gif";
                break;

            default:
                break;
        }
        return img;
    }

    /**
     * Sets one attribute on the first Vluke child named elementName, then saves the whole
     * document. If the element exists, the attribute is updated or added. If not, a new element
     * carrying just that attribute is appended to the root. Example: ("Heading", "Text", "My
     * list") with no Heading element appends <Heading Text="My list"/>.
     */
    public final void saveSingleAttribute(String elementName, String attributeName, String attributeValue) {
        try {

            XPath xPath = XPathFactory.newInstance().newXPath();
            String expression = "/Vluke/" + elementName;
            Element node = (Element) xPath.evaluate(expression, document, XPathConstants.NODE);
            Element element;

            if (node != null) {
                element = node;

                // getNamedItem returns null when the attribute is absent, which sends control to
                // the branch that creates it.
                Attr attr1 = (Attr) node.getAttributes().getNamedItem(attributeName);
                if (attr1 != null) {
                    attr1.setValue(attributeValue);

                } else {
                    Attr attrType = document.createAttribute(attributeName);
                    attrType.setValue(attributeValue);
                    element.setAttributeNode(attrType);
                }

            } else {
                Element rootel = document.getDocumentElement();
                element = document.createElement(elementName);
                rootel.appendChild(element);

                Attr attr2 = document.createAttribute(attributeName);
                attr2.setValue(attributeValue);
                element.setAttributeNode(attr2);
            }

            saveDocument();

        } catch (Exception ex) {

            JOptionPane.showMessageDialog(null, "Save Single Wish Attribute: " + ex.getLocalizedMessage());
            AppSupport.appendLog("clsRegistry.SaveSingleAttribute: " + ex.toString(), true);

        }
    } // end SaveSingleAttribute

    /**
     * Returns one slot per Vluke child named elementName, each holding "ID - Description", or null
     * when there are no such elements or the query fails. An element with an empty or missing ID,
     * or no Description, leaves its slot null. Example: <Books ID="3" Description="Atlas"/> gives
     * "3 - Atlas". showPage and submitPage cut at " -" to get the ID back.
     */
    public final String[] selectIdAndDescriptions(String elementName) {
        String[] result = null;
        String itemName = "";
        String itemDescription = null;

        try {

            XPath xPath = XPathFactory.newInstance().newXPath();
            String expression = "/Vluke/" + elementName;

            NodeList nl = (NodeList) xPath.evaluate(expression, document, XPathConstants.NODESET);
            int len = nl.getLength();

            if (len > 0) {
                result = new String[len];

                for (int i = 0; i < len; i++) {
                    NamedNodeMap attrs = nl.item(i).getAttributes();
                    // each item starts with no ID and no description of its own
                    itemName = "";
                    itemDescription = null;

                    for (int j = 0; j < attrs.getLength(); j++) {
                        Attr attr = (Attr) attrs.item(j);

                        if (attr.getName().equals("ID")) {
                            itemName = attr.getValue();

                        } else {
                            if (attr.getName().equals("Description")) {
                                itemDescription = attr.getValue();
                            }
                        }

                        // Checked after every attribute, so the element is complete as soon as
                        // both values are seen, whatever their order in the attribute map.
                        if (itemName.length() > 0 && itemDescription != null) {
                            result[i] = itemName + " - " + itemDescription;
                            itemName = "";
                            itemDescription = null;
                            break;
                        }
                    }
                }
            }

        } catch (Exception ex) {

            JOptionPane.showMessageDialog(null, "Select ID and Desc: " + ex.getLocalizedMessage());
            AppSupport.appendLog("Select Query: " + ex.toString(), true);
        }

        return result;
    }

    /**
     * Finds the first elementName child whose idName attribute equals idValue. The five known
     * attributes go into fixed slots: ID 0, Store 1, Description 2, HRef 3, Quantity 4. Other
     * attributes are skipped, and absent ones leave their slot null. The array length is the
     * element's attribute count. The method returns null when nothing matches.
     */
    public final String[] selectNodeAttributes(String elementName, String idName, String idValue) {
        String[] result = null;

        try {

            XPath xPath = XPathFactory.newInstance().newXPath();
            // Example: ("Books", "ID", "3") gives /Vluke/Books[@ID="3"]. idValue sits inside
            // double quotes, so it must not contain one for the expression to parse.
            String expression = "/Vluke/" + elementName + "[@" + idName + "=\"" + idValue + "\"]";

            Node nd = (Node) xPath.evaluate(expression, document, XPathConstants.NODE);
            if (nd != null) {
                NamedNodeMap attrs = nd.getAttributes();
                result = new String[attrs.getLength()];

                for (int i = 0; i < attrs.getLength(); i++) {
                    Attr attr = (Attr) attrs.item(i);
                    if (attr.getName().equals("ID")) {
                        result[0] = attr.getValue();

                    } else if (attr.getName().equals("Store")) {
                        result[1] = attr.getValue();

                    } else if (attr.getName().equals("Description")) {
                        result[2] = attr.getValue();

                    } else if (attr.getName().equals("HRef")) {
                        result[3] = attr.getValue();

                    } else if (attr.getName().equals("Quantity")) {
                        result[4] = attr.getValue();
                    }
                }
            }

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Get single attribute: " + ex.getLocalizedMessage());
            AppSupport.appendLog("Select single node attribute: " + ex.toString(), true);
        }

        return result;
    }

    public final void saveAttributes(String elementName, String attributeNames, String attributeValues) {
        String[] nam = attributeNames.split(",");
        String[] val = attributeValues.split(Character.toString((char) 1), -1);

        try {

            XPath xPath = XPathFactory.newInstance().newXPath();
            String expression = "/Vluke/" + elementName + "[@ID=\"" + val[0] + "\"]";

            Node node = (Node) xPath.evaluate(expression, document, XPathConstants.NODE);
            if (node != null) {
                for (int i = 0; i < nam.length; i++) {

                    Attr attr1 = (Attr) node.getAttributes().getNamedItem(nam[i]);
                    if (attr1 != null) {
                        attr1.setValue(val[i]);

                    } else {
                        Attr attrType = document.createAttribute(nam[i]);
                        attrType.setValue(val[i]);
                        ((Element) node).setAttributeNode(attrType);
                    }
                }

            } else {
                // Probes IDs 1, 2, 3 and so on until no element of this name carries that ID.
                // Example: existing IDs 1, 2 and 4 give k = 3.
                int k = 1;
                expression = "/Vluke/" + elementName + "[@ID=\"" + Integer.toString(k) + "\"]";
                node = (Node) xPath.evaluate(expression, document, XPathConstants.NODE);
                while (node != null) {
                    k++;
                    expression = "/Vluke/" + elementName + "[@ID=\"" + Integer.toString(k) + "\"]";
                    node = (Node) xPath.evaluate(expression, document, XPathConstants.NODE);
                }
                // The generated number replaces the first value, so it goes to the first name.
                // Later lookups all match on @ID, so the first name must be ID for the new element
                // to be found again.
                val[0] = Integer.toString(k);

                Element rootel = document.getDocumentElement();

                Element element = document.createElement(elementName);
                rootel.appendChild(element);

                for (int i = 0; i < nam.length; i++) {
                    Attr attr2 = document.createAttribute(nam[i]);
                    attr2.setValue(val[i]);
                    element.setAttributeNode(attr2);
                }
            }

            saveDocument();

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Save Wish Attributes: " + ex.getLocalizedMessage());
            AppSupport.appendLog("clsRegistry.SaveAttributes: " + ex.toString(), true);
        }

    }

    /**
     * Removes the first elementName child of the root whose ID equals attributeValue. It saves
     * only when something was removed. removeChild on the root works because /Vluke/elementName
     * selects direct children of the root only.
     */
    public final void removeWishNode(String elementName, String attributeValue) {
        try {

            Element rootel = document.getDocumentElement();
            XPath xPath = XPathFactory.newInstance().newXPath();
            String expression = "/Vluke/" + elementName + "[@ID=\"" + attributeValue + "\"]";
            Element element = (Element) xPath.evaluate(expression, document, XPathConstants.NODE);

            if (element != null) {
                rootel.removeChild(element);

                saveDocument();
            }

        } catch (Exception ex) {

            JOptionPane.showMessageDialog(null, "Remove Wish Node: " + ex.getLocalizedMessage());
            AppSupport.appendLog("clsRegistry.RemoveWishNode: " + ex.toString(), true);
        }
    }

    /**
     * Serializes the whole DOM with an identity Transformer, replacing the contents of
     * registryFile. The method is synchronized, so saves through the same instance from different
     * threads are written one at a time.
     */
    private synchronized void saveDocument() {

        try {
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();

            DOMSource source = new DOMSource(document);
            StreamResult result = new StreamResult(registryFile);
            transformer.transform(source, result);

        } catch (Exception e) {

            JOptionPane.showMessageDialog(null, "Save Wish Document: " + e.getLocalizedMessage());
            AppSupport.appendLog("clsRegistry.SaveDoc: " + e.toString(), true);

        }
    }

    /**
     * Writes <SyncUser>.html in the application directory. The page holds the shared header, a
     * heading row for each non-empty category among the first sixteen in AppSupport.categories,
     * and one row per item with a store image, a description linked when HRef is set, the
     * quantity, and a check box with a text box. It ends with the instructions and the access code
     * field. The page is then opened in the browser. These inputs carry no names and no form
     * element is written, unlike the page from submitPage.
     */
    public final void showPage() {
        Writer writer = null;
        String[] nodes;
        String colWidth = "60%";

        ConfigStore cfg = new ConfigStore(AppSupport.configurationPath);
        String file = AppSupport.getAppDirectory() + AppSupport.fileSeparator + cfg.getItem("SyncUser") + ".html";

        File fp = new File(file);

        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fp), "UTF-8"));
            writer.write(buildPageHeader());

            writer.write("<table style=\"width:100%; max-width:1280px\" align=\"center\" border=\"1\" cellspacing=\"0\" cellpadding=\"0\">");
            writer.write("<tr><th align=\"center\">&nbsp;Store&nbsp;</th>");
            writer.write("<th style=\"width: " + colWidth + "\" /><th align=\"center\">&nbsp;Quantity&nbsp;</th>");
            writer.write("<th align=\"center\">&nbsp;Bought&nbsp;</th></tr>");

            String[] allCategories = AppSupport.categories;

            // Always visits exactly sixteen categories, so AppSupport.categories must hold at
            // least sixteen entries.
            for (int i = 0; i < 16; i++) {
                nodes = selectIdAndDescriptions(allCategories[i]);
                // A category is shown only when its list exists and its first entry has both an ID
                // and a Description.
                if ((nodes != null) && (nodes[0] != null)) {
                    writer.write("<tr><td colspan=\"2\" align=\"center\" style=\"text-decoration: underline\">");

                    writer.write("<h2>" + allCategories[i] + "</h2></td><td /><td /></tr>");
                    for (String item : nodes) {
                        // Example: "3 - Atlas" has " -" at index 1, so the ID is "3".
                        String id = item.substring(0, item.indexOf(" -"));
                        String[] nd = selectNodeAttributes(allCategories[i], "ID", id);

                        if ((nd != null) && (nd[0] != null)) {
                            writer.write("<tr><td align=\"center\"><img src=\"" + getStoreImage(nd[1]) + "\" alt=\"" + escapeHtml(nd[1]) + "\" style=\"height:auto; max-width:100%\" /></td>");
                            writer.write("<td style=\"padding-right: 8px; padding-left: 8px;\">");

                            // An empty HRef writes the description as plain text, without an
                            // anchor.
                            if (nd[3].length() > 0) {
                                writer.write("<a href=\"" + escapeHtml(nd[3]) + "\">");
                                writer.write(escapeHtml(nd[2]) + "</a></td><td align=\"center\">" + escapeHtml(nd[4]) + "</td>");

                            } else {
                                writer.write(escapeHtml(nd[2]) + "</td><td align=\"center\">" + escapeHtml(nd[4]) + "</td>");
                            }

                            writer.write("<td align=\"center\"><input type=\"checkbox\" />");
                            writer.write("<input type=\"text\" style=\"width:100%;\" />");

                            writer.write("</td></tr>");
                        }
                    }
                }
            }

            writer.write("</table>");
            //comment form
            writer.write("<p align=\"center\">In order for the item to be marked bought, it must be both checked and have something written in its text box.<br />");
            writer.write("If you have marked an item in error, leave it checked, clear its text box, then enter the access code and submit the form again.</p>");

            writer.write("<table align=\"center\"><tr><td  align=\"center\"><table><tr><td>Access code:</td><td><input type=\"text\" name=\"txtAccess\" />");
            writer.write("</td></tr><tr ><td colspan=\"2\" align=\"center\">");
            writer.write("<input type=\"submit\" value=\"Submit Checked Item\" /></td>");
            writer.write("</tr></table></td></tr></table>");

            writer.write("<p style=\"text-align: center;\">Problems with this web page? <a href=\"mailto:webmaster@wishlist.example\">email web master</a></p><p style=\"text-align: center;\"><a href=\"../index.html\">Home</a></p></body></html>");

            // Closed before the browser starts so the page is fully flushed to disk. The second
            // close in finally then has no effect on an already closed writer.
            writer.close();

            // toURI gives a file: URI, so the browser opens the local page.
            startBrowser(fp.toURI().toString());

        } catch (Exception ex) {

            JOptionPane.showMessageDialog(null, "Show Page: " + ex.getLocalizedMessage());
            AppSupport.appendLog("clsRegistry.ShowPage: " + ex.toString(), true);

        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }

            } catch (Exception ex) {
            }
        }
    }

    /**
     * Writes <SyncUser>.php and starts RegistrySyncThread with this object, the config and the
     * file path. The script first loads this user's rows from the registry table and defines
     * IsChecked and deco. Then comes the same table as showPage, wrapped in a form posting to
     * insertwish.php. Each item's cell colour, check box state and text box value are filled by
     * PHP from the stored bought value. Hidden fields carry deco() and the SyncUser name with the
     * form. Any failure while writing is shown and logged, and the thread is not started.
     */
    public final void submitPage() {
        Writer writer = null;
        String[] nodes;
        String colWidth = "60%";

        ConfigStore cfg = new ConfigStore(AppSupport.configurationPath);
        String file = AppSupport.getAppDirectory() + AppSupport.fileSeparator + cfg.getItem("SyncUser") + ".php";
        String access = getSingleAttribute("Access", "Code", "");
        // The stored Access/Code value, empty by default, is passed through
        // AppSupport.xorTransform with "Wish" as the second argument. The result is embedded in
        // deco() below.
        access = AppSupport.xorTransform(access, "Wish");

        File fp = new File(file);

        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fp), "UTF-8"));
            writer.write("<?php require(\"connect.php\");");
            writer.write("mysql_select_db(\"local_bands\", $con);");

            writer.write("$sql = \"SELECT * FROM registry WHERE user = '" + cfg.getItem("SyncUser") + "'\";");
            writer.write("$result = mysql_query($sql,$con) or die('Query failed!');");
            // Both arrays start with a placeholder entry that the fetch loop overwrites from index
            // 0. With no rows, the placeholders remain.
            writer.write("$tbldata=array(\"a,b,c,d\");");
            writer.write("$tblbought=array(\"d\");");
            writer.write("$i=0;");
            writer.write("while($row = mysql_fetch_array($result)) {");
            // Each key is "heading,id", the same shape as the "category,ID" strings the item rows
            // pass to IsChecked.
            writer.write("$tbldata[$i] = $row['heading'] . \",\" .  $row['id'];");
            writer.write("$tblbought[$i] = $row['bought'];");
            writer.write("$i++; }");
            writer.write("mysql_close($con);");

            writer.write("$comment=\"\";");
            // IsChecked walks $tbldata for an exact match and stops at the first one. On a match
            // it sets the global $comment from UserString of the matching bought value, and it
            // returns #C0C0C0 when that comment is non-empty, else #FFFFFF. $comment is reset on
            // each call, so every later use of $comment in a row reads the result of that row's
            // IsChecked call.
            writer.write("function IsChecked($str){");
            writer.write("$ret=\"#FFFFFF\";");
            writer.write("$i=0;");
            writer.write("global $tbldata, $tblbought, $comment;");
            writer.write("$comment=\"\";");
            writer.write("foreach( $tbldata as $value ){");
            writer.write("if ( $str == $value ) {");
            writer.write("$comment = UserString($tblbought[$i]);");
            writer.write("if ($comment != \"\") {$ret=\"#C0C0C0\";}");
            writer.write("break; }");
            writer.write("$i++;");

            writer.write("\t}");
            writer.write("return $ret; }");

            writer.write("function deco() { return Encrypt(\"" + access + "\",\"ENCRYPTION_KEY\");}?>");

            writer.write(buildPageHeader());

            writer.write("<form method=\"post\" action=\"insertwish.php\" name=\"registry\">");
            writer.write("<table style=\"width:100%; max-width:1280px\" align=\"center\" border=\"1\" cellspacing=\"0\" cellpadding=\"0\">");
            writer.write("<tr><th align=\"center\">&nbsp;Store&nbsp;</th>");
            writer.write("<th style=\"width: " + colWidth + "\" /><th align=\"center\">&nbsp;Quantity&nbsp;</th>");
            writer.write("<th align=\"center\">&nbsp;Bought&nbsp;</th></tr>");

            String[] allCategories = AppSupport.categories;

            for (int i = 0; i < 16; i++) {
                nodes = selectIdAndDescriptions(allCategories[i]);
                if ((nodes != null) && (nodes[0] != null)) {
                    writer.write("<tr><td colspan=\"2\" align=\"center\" style=\"text-decoration: underline\">");

                    writer.write("<h2>" + allCategories[i] + "</h2></td><td /><td /></tr>");
                    for (String item : nodes) {
                        String id = item.substring(0, item.indexOf(" -"));
                        String[] nd = selectNodeAttributes(allCategories[i], "ID", id);

                        if ((nd != null) && (nd[0] != null)) {
                            writer.write("<tr><td align=\"center\"><img src=\"" + getStoreImage(nd[1]) + "\" alt=\"" + escapeHtml(nd[1]) + "\" style=\"height:auto; max-width:100%\" /></td>");

                            // The IsChecked call comes before the check box block in each row,
                            // which is what makes $comment refer to this item when the block below
                            // tests it.
                            writer.write("<td bgcolor=\"<?php echo IsChecked('" + allCategories[i] + "," + nd[0] + "'); ?>\" style=\"padding-right: 8px; padding-left: 8px;\">");

                            if (nd[3].length() > 0) {
                                writer.write("<a href=\"" + escapeHtml(nd[3]) + "\">");
                                writer.write(escapeHtml(nd[2]) + "</a></td><td align=\"center\">" + escapeHtml(nd[4]) + "</td>");

                            } else {
                                writer.write(escapeHtml(nd[2]) + "</td><td align=\"center\">" + escapeHtml(nd[4]) + "</td>");
                            }

                            //PHP SCRIPT
                            writer.write("<td align=\"center\"><?php if($comment==\"\") { ?>");
                            writer.write("<input type=\"checkbox\" name=\"bought[]\" value=\"" + allCategories[i] + "," + nd[0] + "\"  />");
                            writer.write("<?php } else { ?>");
                            writer.write("<input type=\"checkbox\" name=\"bought[]\" value=\"" + allCategories[i] + "," + nd[0] + "\" checked=\"checked\" />");
                            writer.write("<?php } ?>");

                            // The text box is named "category,ID", like the check box value, and
                            // is pre-filled with the item's comment.
                            writer.write("<input type=\"text\" name=\"" + allCategories[i] + "," + nd[0] + "\" value=\"<?php echo $comment; ?>\" style=\"width:100%;\" />");

                            writer.write("</td></tr>");
                        }
                    }
                }
            }

            writer.write("</table>");
            //comment form
            writer.write("<p align=\"center\">In order for the item to be marked bought, it must be both checked and have something written in its text box.<br />");
            writer.write("If you have marked an item in error, leave it checked, clear its text box, then enter the access code and submit the form again.</p>");

            writer.write("<table align=\"center\"><tr><td  align=\"center\"><table><tr><td>Access code:</td><td><input type=\"text\" name=\"txtAccess\" />");
            writer.write("<input type=\"hidden\" name=\"deco\" value=\"<?php echo deco(); ?>\" />");
            writer.write("<input type=\"hidden\" name=\"page\" value=\"" + cfg.getItem("SyncUser") + "\" />");
            writer.write("</td></tr><tr ><td colspan=\"2\" align=\"center\">");
            writer.write("<input type=\"submit\" value=\"Submit Checked Item\" /></td>");
            writer.write("</tr></table></td></tr></table>");
            writer.write("</form>");
            writer.write("<p style=\"text-align: center;\">Problems with this web page? <a href=\"mailto:webmaster@wishlist.example\">email web master</a></p><p style=\"text-align: center;\"><a href=\"../index.html\">Home</a></p></body></html>");

            // Closed before the thread starts, so it reads the complete file.
            writer.close();

            new RegistrySyncThread(this, cfg, file).start();

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Connect failed. Unable to upload web page: " + e.getLocalizedMessage());
            AppSupport.appendLog("clsRegistry.SubmitPage: " + e.toString(), true);

        } finally {

            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Opens uri in the default browser. If the desktop or its browse action is unsupported, a
     * message is shown and nothing else happens. Errors from browse are shown and logged, and no
     * result is returned to the caller.
     */
    static void startBrowser(String uri) {

        if (!Desktop.isDesktopSupported()) {
            JOptionPane.showMessageDialog(null, "Desktop is not supported");
            return;
        }

        Desktop desktop = Desktop.getDesktop();

        if (!desktop.isSupported(Desktop.Action.BROWSE)) {
            JOptionPane.showMessageDialog(null, "Desktop doesn't support the browse action");
            return;
        }

        try {

            desktop.browse(new URI(uri));
            return;

        } catch (Exception ex) {

            JOptionPane.showMessageDialog(null, "Unable to start browser: " + ex.getLocalizedMessage());
            AppSupport.appendLog("clsRegistry.StartBrowser: " + ex.toString(), true);
        }

        return;
    }

    /**
     * Downloads <SyncUser>.xml from the registry path on the server into the application
     * directory, replacing any local copy. Returns true on success. On any error it disconnects,
     * shows a message, logs it and returns false.
     */
    public static boolean retrievePage() {
        HttpURLConnection urlConnection = null;

        try {
            ConfigStore cfg = new ConfigStore(AppSupport.configurationPath);

            // String.replace changes every "/app" in the base URL. Example: a base ending in /app/
            // with user user1 ends in /registry/user1.xml.
            String url = AppSupport.getBaseUrl().replace("/app", "/registry") + cfg.getItem("SyncUser") + ".xml";

            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod("GET");
            // No output stream is ever requested, so the request goes out as the GET set above.
            urlConnection.setDoOutput(true);
            urlConnection.connect();

            File localCopy = new File(AppSupport.getAppDirectory() + AppSupport.fileSeparator + cfg.getItem("SyncUser") + ".xml");
            // getInputStream throws for an HTTP error status, so a missing file on the server ends
            // in the catch and returns false.
            try (InputStream is = urlConnection.getInputStream();
                    FileOutputStream fileOutputStream = new FileOutputStream(localCopy)) {

                byte[] buffer = new byte[1024];
                int i;

                while ((i = is.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, i);
                }

                fileOutputStream.close();
                is.close();
            }

            urlConnection.disconnect();
            return true;

        } catch (Exception e) {

            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            JOptionPane.showMessageDialog(null, "Retrieve failed. Unable to download web page: " + e.getLocalizedMessage());
            AppSupport.appendLog("RetrievePage failed: " + e.toString(), true);

            return false;
        }
    }

    /**
     * Posts one file as multipart/form-data in a part named "file" and returns the server's reply
     * text. Each line of the reply is followed by "\n". On failure it disconnects, logs the error
     * and returns text beginning "Could not upload file!", so callers can tell the outcomes apart
     * only by the text. The part's file name is cut at the platform separator only; for example,
     * /tmp/user1.php is sent as user1.php.
     */
    final String uploadFile(String sourceFileName, String upLoadServerUrl) {
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*+*+*+*+*";

        String fieldName = "file";
        String fileName = sourceFileName.substring(sourceFileName.lastIndexOf(AppSupport.fileSeparator) + 1);
        HttpURLConnection con = null;

        try {
            URL url = new URL(upLoadServerUrl);
            con = (HttpURLConnection) url.openConnection();

            //Allow Inputs &amp; Outputs.
            con.setUseCaches(false);
            con.setDoInput(true);
            con.setDoOutput(true);
            //Enable POST method
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Cache-Control", "no-cache");
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            DataOutputStream request = new DataOutputStream(con.getOutputStream());
            // The body is one part: an opening delimiter, the part headers, a blank line, the raw
            // file bytes, and a CRLF before the closing delimiter.
            request.writeBytes(twoHyphens + boundary + lineEnd);
            request.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\";filename=\"" + fileName + "\"" + lineEnd);
            request.writeBytes("Content-Type: application/octet-stream" + lineEnd);
            request.writeBytes(lineEnd);

            int bytesRead;
            byte[] buffer;
            int maxBufferSize = 1024;

            // Read file
            FileInputStream fileInputStream = new FileInputStream(sourceFileName);
            buffer = new byte[maxBufferSize];

            bytesRead = fileInputStream.read(buffer);
            while (bytesRead != -1) {
                request.write(buffer, 0, bytesRead);

                bytesRead = fileInputStream.read(buffer);
            }
            fileInputStream.close();

            request.writeBytes(lineEnd);
            // The closing delimiter has hyphens on both sides of the boundary, which marks the end
            // of the multipart body.
            request.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            request.flush();
            request.close();

            // getInputStream completes the exchange and throws for an error status, which routes
            // such replies into the catch. The reply is decoded with the platform default charset.
            InputStream responseStream = new BufferedInputStream(con.getInputStream());
            BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream));

            String line = "";
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = responseStreamReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            responseStreamReader.close();
            String response = stringBuilder.toString();

            responseStream.close();

            con.disconnect();
            return response;

        } catch (Exception e) {
            if (con != null) {
                con.disconnect();
            }
            AppSupport.appendLog("clsRegistry.UploadFileEx: " + registryPath + ": " + e.toString(), true);
            return "Could not upload file! " + e.getLocalizedMessage();
        }
    }

}
