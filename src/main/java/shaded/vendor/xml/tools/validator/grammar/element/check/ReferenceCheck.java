package shaded.vendor.xml.tools.validator.grammar.element.check;

import shaded.vendor.xml.tools.validator.grammar.element.ReferenceValidator;
import shaded.vendor.xml.tools.validator.reader.ElementState;
import shaded.vendor.xml.tools.validator.verifier.state.ChoiceExpression;

/**
 * The check a definition's body is wrapped with: the validator, the content it checks and the
 * state the content was read in.
 */
public class ReferenceCheck {

    private final ReferenceValidator validator;
    private final ChoiceExpression content;
    private final ElementState parent;

    public ReferenceCheck(
            final ReferenceValidator validator,
            final ChoiceExpression content,
            final ElementState parent) {

        this.validator = validator;
        this.content = content;
        this.parent = parent;
    }
}
