package shaded.vendor.xml.tools.validator.grammar.element;

import shaded.vendor.xml.tools.spi.schema.dispatch.ValidatorContext;

/**
 * Builds the expressions of a grammar for the context it validates in.
 */
public class ExpressionBuilder {

    private final ValidatorContext context;

    public ExpressionBuilder(ValidatorContext context) {
        this.context = context;
    }
}
