package shaded.vendor.xml.tools.validator.grammar.model;

import shaded.vendor.xml.tools.spi.schema.dispatch.Name;
import shaded.vendor.xml.tools.validator.expression.Expression;

/**
 * A rule for the element of the given name.
 */
public class ElementRule implements Expression {
    public Name elementName;
}
