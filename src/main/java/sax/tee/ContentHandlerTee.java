/*
 * Lets one parser run feed two ContentHandler instances with the same callbacks. Each method makes
 * two plain sequential calls, with no catching, so a SAXException or runtime exception from the
 * primary leaves the secondary without that event. The secondary also never sees anything the
 * primary swallows or reorders, since the primary gets each call first.
 */
package sax.tee;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Forwards every SAX event to two handlers, first to the primary, then to the secondary.
 */
public class ContentHandlerTee implements ContentHandler {

	/**
	 * Protected, so subclasses may swap either handler. The constructor does no null check, so a
	 * null handler only fails with a NullPointerException at the first event.
	 */
	protected ContentHandler primary;
	protected ContentHandler secondary;
	
	public ContentHandlerTee(ContentHandler primary, ContentHandler secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {		
		// Both handlers get the same array and range. Under the SAX contract the buffer is valid
		// only during the call, so a handler that keeps text must copy it.
		primary.characters(ch, start, length);
		secondary.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		// If the primary throws here, the secondary never gets endDocument.
		primary.endDocument();
		secondary.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		primary.endElement(uri, localName, qName);
		secondary.endElement(uri, localName, qName);
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
		primary.endPrefixMapping(prefix);
		secondary.endPrefixMapping(prefix);
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		primary.ignorableWhitespace(ch, start, length);
		secondary.ignorableWhitespace(ch, start, length);
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
		primary.processingInstruction(target, data);
		secondary.processingInstruction(target, data);
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		// One Locator is shared, so both handlers read the same live parser position.
		primary.setDocumentLocator(locator);
		secondary.setDocumentLocator(locator);
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
		primary.skippedEntity(name);
		secondary.skippedEntity(name);
	}

	@Override
	public void startDocument() throws SAXException {
		primary.startDocument();
		secondary.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// The same Attributes object goes to both handlers. The parser may reuse it once this
		// returns, so neither handler may keep it.
		primary.startElement(uri, localName, qName, atts);
		secondary.startElement(uri, localName, qName, atts);
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		primary.startPrefixMapping(prefix, uri);
		secondary.startPrefixMapping(prefix, uri);
	}

}
