package shaded.vendor.xml.tools.spi.schema.dispatch;

/**
 * The grammars known to a ValidatorContext, by namespace URI.
 */
public interface Scope {
    ScopeEntry lookup(String uri);
}
