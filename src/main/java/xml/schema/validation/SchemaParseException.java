/*
 * A SAX parse exception that also carries the validation context that was in effect when the
 * schema error was raised.
 */
package xml.schema.validation;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

public class SchemaParseException extends SAXParseException {

	/**
	 * Stored exactly as given, with no null check, so callers of getContext may receive null.
	 */
	private ValidationContext context;

	public SchemaParseException(Locator locator, String message,
			ValidationContext context) {
		super(message, locator);
		this.context = context;
	}

	public ValidationContext getContext() {
		return this.context;
	}

}
