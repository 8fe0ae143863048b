package shaded.vendor.xml.tools.validator.verifier.state;

import shaded.vendor.xml.tools.validator.expression.Expression;

/**
 * An expression that stands for the one rule it targets.
 */
public class ReferenceExpression implements Expression {
    public Expression target;
}
