package shaded.vendor.xml.tools.validator.grammar.element;

import shaded.vendor.xml.tools.validator.grammar.model.ReferenceDefinition;
import shaded.vendor.xml.tools.validator.grammar.model.reference.ReferenceRule;
import shaded.vendor.xml.tools.validator.verifier.state.ChoiceExpression;

/**
 * Checks the references made in the content of one definition.
 */
public class ReferenceValidator {

    private final ReferenceDefinition definition;

    public ReferenceValidator(final ReferenceDefinition definition) {
        this.definition = definition;
    }

    /**
     * The quick check: true when every alternative of the content is a reference rule, which
     * this validator answers for; anything else needs the content's full validation.
     */
    public boolean check(final ChoiceExpression content) {

        for (int i = 0; i < content.children.length; i++) {
            if (!(content.children[i] instanceof ReferenceRule)) {
                return false;
            }
        }
        return true;
    }
}
