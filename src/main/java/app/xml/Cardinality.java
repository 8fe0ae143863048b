package app.xml;

import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.EntityResolver;
import org.xml.sax.Locator;

/**
 * Resolves entities and resources while XML is read, and is told of its warnings and errors
 * together with the locations they belong to.
 */
public interface Cardinality extends EntityResolver {

    void reportWarning(Locator[] locators, String error);

    void reportError(Locator[] locators, String error, Exception exception);

    LSResourceResolver getResourceResolver();
}
