/*
 * Implements LocatingErrorHandler with no effect: warnings and errors are dropped without
 * throwing, and resolveEntity gives no InputSource.
 */
package sax.tee;

import org.xml.sax.InputSource;
import org.xml.sax.Locator;

import app.xml.core.reader.parser.sax.LocatingErrorHandler;

/**
 * Ignores all warnings and errors and resolves no entities.
 */
public class NullEntityHandler implements LocatingErrorHandler {

	@Override
	public void warning(Locator[] locators, String message) {		
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return null;
	}

	/**
	 * The exception is neither logged nor rethrown.
	 */
	@Override
	public void error(Locator[] locators, String message, Exception exception) {
	}

}
