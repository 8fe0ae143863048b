package shaded.vendor.xml.tools.spi.schema.dispatch;

import org.xml.sax.ContentHandler;

/**
 * Receives the SAX events of the part of a document its grammar covers; a ValidatorContext
 * switches between such handlers.
 */
public interface ElementHandler extends ContentHandler {
}
