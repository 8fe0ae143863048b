/*
 * Forwards every SAX 1 DocumentHandler event unchanged to a wrapped handler, so a subclass can
 * override single callbacks and still pass the rest through. Each of the eight methods makes one
 * call on the handler field with the same arguments and keeps no state of its own.
 */
package app.xml.dom.sax;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class DelegatingDocumentHandler implements DocumentHandler {

    /**
     * Public and read on every event, so reassigning it sends every later event to the new target.
     */
    public DocumentHandler handler;

    public DelegatingDocumentHandler(DocumentHandler handler) {
        this.handler = handler;
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        handler.characters(ch, start, length);
    }

    public void endDocument() throws SAXException {
        handler.endDocument();
    }

    public void endElement(String name) throws SAXException {
        handler.endElement(name);
    }

    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {

        handler.ignorableWhitespace(ch, start, length);
    }

    public void processingInstruction(String target, String data)
            throws SAXException {

        handler.processingInstruction(target, data);
    }

    public void setDocumentLocator(Locator locator) {
        handler.setDocumentLocator(locator);
    }

    public void startDocument() throws SAXException {
        handler.startDocument();
    }

    public void startElement(String name, AttributeList atts)
            throws SAXException {
        handler.startElement(name, atts);
    }
}
