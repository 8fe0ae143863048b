/*
 * Replays a DOM document as SAX 2 ContentHandler events: a locator, startDocument, the events from
 * walking the tree, then endDocument. An anonymous ExpressionBuilder subclass turns text and CDATA
 * nodes into characters calls and wraps each element visit in startElement and endElement. The
 * visitor methods cannot throw checked exceptions, so a SAXException is carried out in
 * WrappedSaxException and rethrown by serialize.
 */
package app.xml.dom.sax;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.LocatorImpl;

public class DomSaxWalker {


    public static void serialize(Document document, final ContentHandler contentHandler) throws SAXException {

        ExpressionBuilder walker = new ExpressionBuilder() {

            @Override
            public void visitNode(Node node) {

                // CDATA is reported as plain characters, so the receiver cannot tell it apart from
                // ordinary text.
                if (node.getNodeType() == Node.TEXT_NODE ||
                        node.getNodeType() == Node.CDATA_SECTION_NODE) {

                    String text = node.getNodeValue();

                    try {
                        contentHandler.characters(text.toCharArray(), 0, text.length());
                    } catch (SAXException e) {
                        throw new WrappedSaxException(e);
                    }
                }

                super.visitNode(node);
            }

            @Override
            public void visitElement(Element element) {

                int n = element.getAttributes().getLength();
                AttributesImpl atts = new AttributesImpl();
                for (int i = 0; i < n; i++) {

                    Attr a = (Attr) element.getAttributes().item(i);
                    String namespaceUri = a.getNamespaceURI();
                    String localName = a.getLocalName();

                    // SAX expects an empty string rather than null for no namespace, and nodes
                    // made without namespace support also lack a local name, so the full name
                    // stands in.
                    if (namespaceUri == null)
                        namespaceUri = "";
                    if (localName == null)
                        localName = a.getName();

                    atts.addAttribute(namespaceUri, localName, a.getName(), null, a.getValue());
                }

                try {
                    String namespaceUri = element.getNamespaceURI();
                    String localName = element.getLocalName();
                    if (namespaceUri == null)
                        namespaceUri = "";
                    if (localName == null)
                        localName = element.getNodeName();

                    contentHandler.startElement(namespaceUri, localName, element.getNodeName(), atts);
                    // Whatever events the base visitElement triggers land between this element's
                    // start and end events, which gives the output its nesting.
                    super.visitElement(element);
                    contentHandler.endElement(namespaceUri, localName, element.getNodeName());

                } catch (SAXException e) {
                    throw new WrappedSaxException(e);
                }
            }
        };

        contentHandler.setDocumentLocator(new LocatorImpl());
        contentHandler.startDocument();
        try {
            walker.walk(document);
        } catch (WrappedSaxException e) {
            // Unwraps so callers see the original SAXException; endDocument is then never sent.
            throw e.cause;
        }
        contentHandler.endDocument();
    }

    /**
     * Carries a checked SAXException out of the visitor callbacks.
     */
    private static class WrappedSaxException extends RuntimeException {

        SAXException cause;

        WrappedSaxException(SAXException cause) {
            this.cause = cause;
        }
    }

}
