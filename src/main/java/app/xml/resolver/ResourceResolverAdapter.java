/*
 * Acts as both the Cardinality callback and its own DOM LS resource resolver, since
 * getResourceResolver returns this adapter. Lookups key only on the namespace URI and ignore the
 * caller's publicId, systemId and base URI. Each input is built with the base URI given to the
 * constructor. resolveEntity returns null for every call.
 */
package app.xml.resolver;

import java.util.Map;

import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;

import app.xml.Cardinality;

/**
 * Resolves resources by namespace URI from a fixed map of entries and forwards
 * warnings and errors to an optional delegate.
 */
public class ResourceResolverAdapter implements Cardinality, LSResourceResolver {
    private Cardinality delegate;
    private String baseUri;
    /**
     * Stored as passed in and not copied, so later changes to the caller's map show up in lookups.
     */
    private Map<String, SchemaEntry> entries;

    public ResourceResolverAdapter(Cardinality delegate, String baseUri, Map<String, SchemaEntry> entries) {
        this.delegate = delegate;
        this.baseUri = baseUri;
        this.entries = entries;
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return null;
    }

    @Override
    public void reportWarning(Locator[] locators, String error) {
        if (delegate != null) {
            delegate.reportWarning(locators, error);
        }
    }

    @Override
    public LSInput resolveResource(String type, String namespaceURI, String publicId, String systemId, String baseURI) {
        // A namespace with no entry yields null, which under the DOM LS contract lets the parser
        // load the resource itself.
        SchemaEntry entry = entries.get(namespaceURI);
        if (entry != null) {
            return new ResolverInput(baseUri, entry.getSystemId(), entry.getContent());
        }
        return null;
    }

    @Override
    public void reportError(Locator[] locators, String error, Exception exception) {
        if (delegate != null) {
            delegate.reportError(locators, error, exception);
        }
    }

    @Override
    public LSResourceResolver getResourceResolver() {
        return this;
    }
}
