/*
 * The choice a grammar starts from. It is built exactly like a ChoiceExpression and can also list
 * the element names declared by its alternatives.
 */
package shaded.vendor.xml.tools.validator.grammar.element;

import java.util.Vector;

import shaded.vendor.xml.tools.spi.schema.dispatch.Name;
import shaded.vendor.xml.tools.validator.expression.Cardinality;
import shaded.vendor.xml.tools.validator.expression.Expression;
import shaded.vendor.xml.tools.validator.grammar.model.ElementRule;
import shaded.vendor.xml.tools.validator.verifier.state.ChoiceExpression;
import shaded.vendor.xml.tools.validator.verifier.state.StateFactory;

/**
 * The choice a grammar starts from.
 */
public class RootExpression extends ChoiceExpression {

    public RootExpression(
            final StateFactory stateFactory,
            final Cardinality cardinality,
            final Cardinality[] cardinalities,
            final Expression[] children) {

        super(stateFactory, cardinality, cardinalities, children);
    }

    /**
     * The names of the element rules among the alternatives, in their order.
     */
    public Name[] getNames() {

        // Only ElementRule alternatives add a name. Children [ElementRule a, ReferenceRule,
        // ElementRule b] give a's name, then b's, and no element rules give an empty array.
        final Vector v = new Vector();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof ElementRule) {
                v.add(((ElementRule) children[i]).elementName);
            }
        }
        final Name[] names = new Name[v.size()];
        // The array is sized to the vector, so toArray fills it exactly and returns it unchanged.
        v.toArray(names);
        return names;
    }
}
