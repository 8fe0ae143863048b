package app.xml.resolver;

/**
 * A schema known under a namespace URI: where it comes from and its text.
 */
public interface SchemaEntry {

    String getSystemId();

    String getContent();
}
