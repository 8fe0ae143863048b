package shaded.vendor.xml.tools.spi.schema.dispatch;

/**
 * The name of an element, as its label.
 */
public class Name {
    public String label;
}
