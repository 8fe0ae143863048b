package app.xml.core.reader.parser.sax;

import org.xml.sax.EntityResolver;
import org.xml.sax.Locator;

/**
 * Resolves entities and receives warnings and errors together with the locations they belong to.
 */
public interface LocatingErrorHandler extends EntityResolver {

    void warning(Locator[] locators, String message);

    void error(Locator[] locators, String message, Exception exception);
}
