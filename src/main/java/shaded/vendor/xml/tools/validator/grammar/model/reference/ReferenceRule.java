package shaded.vendor.xml.tools.validator.grammar.model.reference;

import shaded.vendor.xml.tools.validator.expression.Expression;

/**
 * A rule that refers to a definition instead of naming an element.
 */
public class ReferenceRule implements Expression {
}
