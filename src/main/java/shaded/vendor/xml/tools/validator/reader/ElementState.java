package shaded.vendor.xml.tools.validator.reader;

/**
 * The state a schema reader is in while it reads one schema element.
 */
public interface ElementState {
}
