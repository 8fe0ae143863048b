/*
 * Builds a DOM tree from SAX 2 events by keeping a cursor node. startElement appends a new element
 * under the cursor and moves the cursor into it, endElement moves it back to the parent, and both
 * text callbacks append text nodes at the cursor. The finished tree is read back with getDocument.
 */
package app.xml.dom.sax;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class DomBuilderHandler extends DefaultHandler {

    public DomBuilderHandler(Document document) {
        this.document = document;
        // Starting at the document itself makes the first started element the root.
        currentNode = document;
    }

    public DomBuilderHandler() throws ParserConfigurationException {
        this(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
    }

    private final Document document;

    /**
     * Current active node.
     */
    private Node currentNode;

    public void characters(char[] ch, int start, int length) {

        currentNode.appendChild(document.createTextNode(new String(ch, start, length)));
    }

    public void endElement(String namespaceURI, String localName, String qName) {

        // Relies on balanced start and end calls, since one unmatched end leaves the cursor a
        // level too high.
        currentNode = currentNode.getParentNode();
    }

    public void ignorableWhitespace(char[] ch, int start, int length) {

        currentNode.appendChild(document.createTextNode(new String(ch, start, length)));
    }

    public void startElement(String namespaceURI, String localName, String qName,
                             Attributes atts) {

        Element e = document.createElementNS(namespaceURI, qName);

        currentNode.appendChild(e);
        currentNode = e;

        for (int i = 0; i < atts.getLength(); i++) {
            e.setAttributeNS(atts.getURI(i), atts.getQName(i), atts.getValue(i));
        }
    }

    public Document getDocument() {
        return document;
    }
}
