package obvira;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Settings kept in an XML file as Item elements with a key and a value attribute.
 * A key may hold several values (a list such as "Names"). Every read parses the file as it
 * is now and every write saves it at once, so several instances on one file stay in step;
 * reads and writes of all instances take turns, so none reads a file half written.
 */
public final class ConfigStore {
    private final File file;

    public ConfigStore(String path) {
        this.file = new File(path);
    }

    /**
     * Answers the first value of the key, or "" when the key is not set.
     */
    public String getItem(String key) {
        String[] values = getItems(key);
        return values.length > 0 ? values[0] : "";
    }

    /**
     * Answers every value of the key in the order they were added.
     */
    public String[] getItems(String key) {
        Document document;
        synchronized (ConfigStore.class) {
            document = load();
        }
        List<String> values = new ArrayList<String>();
        NodeList items = document.getElementsByTagName("Item");
        for (int i = 0; i < items.getLength(); ++i) {
            Element item = (Element) items.item(i);
            if (item.getAttribute("key").equals(key)) {
                values.add(item.getAttribute("value"));
            }
        }
        return values.toArray(new String[0]);
    }

    /**
     * Replaces the values of the key with the one value.
     */
    public void setItem(String key, String value) {
        synchronized (ConfigStore.class) {
            Document document = load();
            drop(document, key, null);
            append(document, key, value);
            save(document);
        }
    }

    /**
     * Appends one value to the key's values.
     */
    public void addItem(String key, String value) {
        synchronized (ConfigStore.class) {
            Document document = load();
            append(document, key, value);
            save(document);
        }
    }

    /**
     * Drops the values of the key that equal the value.
     */
    public void removeItem(String key, String value) {
        synchronized (ConfigStore.class) {
            Document document = load();
            drop(document, key, value);
            save(document);
        }
    }

    /**
     * Drops the key with all its values.
     */
    public void removeItem(String key) {
        removeItem(key, null);
    }

    private static void append(Document document, String key, String value) {
        Element item = document.createElement("Item");
        item.setAttribute("key", key);
        item.setAttribute("value", value);
        document.getDocumentElement().appendChild(item);
    }

    private static void drop(Document document, String key, String value) {
        NodeList items = document.getElementsByTagName("Item");
        for (int i = items.getLength() - 1; i >= 0; --i) {
            Element item = (Element) items.item(i);
            if (item.getAttribute("key").equals(key) && (value == null || item.getAttribute("value").equals(value))) {
                item.getParentNode().removeChild(item);
            }
        }
    }

    private Document load() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            if (file.exists()) {
                return factory.newDocumentBuilder().parse(file);
            }
            Document document = factory.newDocumentBuilder().newDocument();
            document.appendChild(document.createElement("Configuration"));
            return document;
        } catch (Exception ex) {
            AppSupport.appendLog("Read settings: " + ex.toString(), true);
            throw new IllegalStateException(ex);
        }
    }

    private void save(Document document) {
        try {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(file));
        } catch (Exception ex) {
            AppSupport.appendLog("Save settings: " + ex.toString(), true);
        }
    }
}
