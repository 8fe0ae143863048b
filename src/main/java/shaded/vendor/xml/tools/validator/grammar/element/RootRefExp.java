package shaded.vendor.xml.tools.validator.grammar.element;

import org.xml.sax.helpers.DefaultHandler;

import shaded.vendor.xml.tools.spi.schema.dispatch.ElementHandler;
import shaded.vendor.xml.tools.validator.grammar.model.reference.ReferenceRule;

/**
 * Handler for an element reached through reference rules: the rules refer elsewhere, so it takes
 * the element's events without checking them.
 */
public class RootRefExp extends DefaultHandler implements ElementHandler {

    private final ReferenceRule[] rules;

    public RootRefExp(final ReferenceRule[] rules) {
        this.rules = rules;
    }
}
