package shaded.vendor.xml.tools.validator.verifier.state;

import shaded.vendor.xml.tools.validator.expression.Cardinality;
import shaded.vendor.xml.tools.validator.expression.Expression;
import shaded.vendor.xml.tools.validator.grammar.model.ElementRule;
import shaded.vendor.xml.tools.validator.grammar.model.reference.ReferenceRule;

/**
 * A choice among children, each with its own cardinality, and one for the choice as a whole.
 */
public class ChoiceExpression implements Expression {

    private final StateFactory stateFactory;
    private final Cardinality cardinality;
    private final Cardinality[] cardinalities;
    public final Expression[] children;

    public ChoiceExpression(
            final StateFactory stateFactory,
            final Cardinality cardinality,
            final Cardinality[] cardinalities,
            final Expression[] children) {

        this.stateFactory = stateFactory;
        this.cardinality = cardinality;
        this.cardinalities = cardinalities;
        this.children = children;
    }

    public boolean isEmpty() {
        return children.length == 0;
    }

    /**
     * Every alternative must be an element rule or a reference rule; anything else throws Error.
     */
    public void validate() {
        for (int i = 0; i < children.length; i++) {
            if (!(children[i] instanceof ElementRule) && !(children[i] instanceof ReferenceRule)) {
                throw new Error();
            }
        }
    }
}
