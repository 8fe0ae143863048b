package shaded.vendor.xml.tools.validator.tag;

/**
 * An element of a schema, by its name.
 */
public class SchemaElement {
    public String name;
}
