/*
 * Unchecked carrier for a SAXException, exposed through the public cause field.
 */
package app.xml.sax.legacy;

import org.xml.sax.SAXException;

public class SaxRuntimeException extends RuntimeException {

    public final SAXException cause;

    public SaxRuntimeException(SAXException cause) {
        this.cause = cause;
    }

}
