package obvira;

import java.io.File;

import javax.swing.JOptionPane;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public final class PlannerXmlDocument {
   private File file;
   private DocumentBuilderFactory documentBuilderFactory;
   private DocumentBuilder documentBuilder;
   private Document document;
   public PlannerXmlDocument() {
   }

   public PlannerXmlDocument(String path) {
      this.file = new File(path);
      this.documentBuilderFactory = newDocumentBuilderFactory();

      try {
         this.documentBuilder = this.documentBuilderFactory.newDocumentBuilder();
         this.document = this.documentBuilder.parse(this.file);
         this.document.setXmlStandalone(true);
      } catch (Exception ex) {
         JOptionPane.showMessageDialog(null, "New Prompt: " + ex.getLocalizedMessage());
         AppSupport.appendLog("New Prompt: " + ex.toString(), true);
      }
   }

   // Factory that does not resolve external entities or load external DTDs.
   private static DocumentBuilderFactory newDocumentBuilderFactory() {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      try {
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      } catch (ParserConfigurationException ex) {
         // parser does not support these features; keep its defaults
      }
      factory.setXIncludeAware(false);
      return factory;
   }

   public final void insertNode(String elementName, String id, String attributeNames, String attributeValues) {
      String[] names = attributeNames.split(",");
      String[] values = attributeValues.split(Character.toString('\u0001'), -1);

      try {
         Element root = this.document.getDocumentElement();
         Element element = this.document.createElement(elementName);
         root.appendChild(element);
         Attr idAttribute;
         (idAttribute = this.document.createAttribute("ID")).setValue(id);
         element.setAttributeNode(idAttribute);

         for(int i = 0; i < names.length; ++i) {
            Attr attribute;
            (attribute = this.document.createAttribute(names[i])).setValue(values[i]);
            element.setAttributeNode(attribute);
         }

         try {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(this.document), new StreamResult(this.file));
         } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Save Planner Document: " + ex.getLocalizedMessage());
            AppSupport.appendLog("Save Planner Document: " + ex.toString(), true);
         }
      } catch (Exception ex) {
         JOptionPane.showMessageDialog(null, "Insert Planner Node: " + ex.getLocalizedMessage());
         AppSupport.appendLog("Insert Planner Node: " + ex.toString(), true);
      }

   }

   public final String[][] selectNodesByAttribute(String path, String elementName, String attributeName, String attributeValue, String attributeNames) {
      String[] names = attributeNames.split(",");
      String[][] result = null;

      try {
         this.documentBuilderFactory = newDocumentBuilderFactory();
         this.documentBuilder = this.documentBuilderFactory.newDocumentBuilder();
         this.document = this.documentBuilder.parse(path);
         this.document.setXmlStandalone(true);
         XPath xpath = XPathFactory.newInstance().newXPath();
         // the value is bound as an XPath variable instead of being spliced into the expression
         final String value = String.valueOf(attributeValue);
         xpath.setXPathVariableResolver(new XPathVariableResolver() {
            @Override
            public Object resolveVariable(QName variableName) {
               return "value".equals(variableName.getLocalPart()) ? value : null;
            }
         });
         NodeList nodes = (NodeList)xpath.evaluate("/Vluke/" + elementName + "[@" + attributeName + "=$value]", this.document, XPathConstants.NODESET);
         if (nodes.getLength() > 0) {
            result = new String[nodes.getLength()][names.length];

            for(int row = 0; row < nodes.getLength(); ++row) {
               NamedNodeMap attributes = nodes.item(row).getAttributes();

               for(int column = 0; column < names.length; ++column) {
                  for(int i = 0; i < attributes.getLength(); ++i) {
                     Attr attribute;
                     if (names[column].equals((attribute = (Attr)attributes.item(i)).getName())) {
                        result[row][column] = attribute.getValue();
                        break;
                     }
                  }
               }
            }
         }
      } catch (Exception ex) {
         JOptionPane.showMessageDialog(null, "Select Query: " + ex.getLocalizedMessage());
         AppSupport.appendLog("Select Query: " + ex.toString(), true);
      }

      return result;
   }

   public final String[][] selectNodes(String path, String elementName, String attributeNames) {
      String[] names = attributeNames.split(",");
      String[][] result = null;

      try {
         this.documentBuilderFactory = newDocumentBuilderFactory();
         this.documentBuilder = this.documentBuilderFactory.newDocumentBuilder();
         this.document = this.documentBuilder.parse(path);
         this.document.setXmlStandalone(true);
         XPath xpath = XPathFactory.newInstance().newXPath();
         NodeList nodes = (NodeList)xpath.evaluate("/Vluke/" + elementName, this.document, XPathConstants.NODESET);
         if (nodes.getLength() > 0) {
            result = new String[nodes.getLength()][names.length];

            for(int row = 0; row < nodes.getLength(); ++row) {
               NamedNodeMap attributes = nodes.item(row).getAttributes();

               for(int column = 0; column < names.length; ++column) {
                  for(int i = 0; i < attributes.getLength(); ++i) {
                     Attr attribute;
                     if (names[column].equals((attribute = (Attr)attributes.item(i)).getName())) {
                        result[row][column] = attribute.getValue();
                        break;
                     }
                  }
               }
            }
         }
      } catch (Exception ex) {
         JOptionPane.showMessageDialog(null, "Select Query: " + ex.getLocalizedMessage());
         AppSupport.appendLog("Select Query: " + ex.toString(), true);
      }

      return result;
   }
}
