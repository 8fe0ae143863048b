/*
 * Declares a writer that sends an XmlFragment as SAX 1 events to a settable document handler.
 */
package app.xml.sax.legacy;

import org.xml.sax.DocumentHandler;
import org.xml.sax.SAXException;

import app.xml.fragment.XmlFragment;

public interface SaxFragmentWriter {

    public void writeTo(XmlFragment fragment) throws UnsupportedOperationException, SAXException;

    public void setDocumentHandler(DocumentHandler handler);
}
