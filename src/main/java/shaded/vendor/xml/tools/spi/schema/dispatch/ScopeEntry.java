package shaded.vendor.xml.tools.spi.schema.dispatch;

/**
 * The grammar for one namespace: makes the handler for elements of that namespace.
 */
public interface ScopeEntry {
    ElementHandler createHandler(String uri, Name[] names);
}
