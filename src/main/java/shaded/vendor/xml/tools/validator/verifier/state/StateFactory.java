package shaded.vendor.xml.tools.validator.verifier.state;

/**
 * Makes the states a choice moves through.
 */
public interface StateFactory {
}
