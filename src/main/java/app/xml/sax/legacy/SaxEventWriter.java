/*
 * Offers string-based helpers that emit SAX 1 DocumentHandler events and rethrow any SAXException
 * as the unchecked SaxRuntimeException. setHandler has to be called before the first event.
 */
package app.xml.sax.legacy;

import org.xml.sax.DocumentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributeListImpl;

public class SaxEventWriter {

    protected DocumentHandler handler;

    public void endElement(String qname) {

        try {
            handler.endElement(qname);
        } catch (SAXException e) {
            throw new SaxRuntimeException(e);
        }

    }

    public void characters(String s) {
        try {
            handler.characters(s.toCharArray(), 0, s.length());
        } catch (SAXException e) {
            throw new SaxRuntimeException(e);
        }
    }

    public DocumentHandler getHandler() {
        return handler;
    }

    public void setHandler(DocumentHandler handler) {
        this.handler = handler;
    }

    /**
     * An empty element is an immediate open and close with the same name.
     */
    public void emptyElement(String name, String[] attribs) {
        openElement(name, attribs);
        endElement(name);
    }

    /**
     * Attributes are given as alternating name/value pairs.
     */
    public void openElement(String name, String[] attribs) {

        AttributeListImpl atts = new AttributeListImpl();

        // Steps by two, so {"id","7","lang","en"} gives the attributes id=7 and lang=en; an odd
        // length fails on the last name's missing value.
        for (int i = 0; i < attribs.length; i += 2) {

            // Every attribute gets an empty type string.
            atts.addAttribute(attribs[i], "", attribs[i + 1]);
        }

        try {
            handler.startElement(name, atts);
        } catch (SAXException e) {
            throw new SaxRuntimeException(e);
        }
    }


    public void emptyElement(String name) {
        emptyElement(name, new String[0]);
    }

    public void openElement(String name) {
        openElement(name, new String[0]);
    }

}
