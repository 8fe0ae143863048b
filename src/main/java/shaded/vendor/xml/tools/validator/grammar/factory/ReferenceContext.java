package shaded.vendor.xml.tools.validator.grammar.factory;

import shaded.vendor.xml.tools.validator.grammar.element.ReferenceValidator;
import shaded.vendor.xml.tools.validator.grammar.model.ReferenceDefinition;
import shaded.vendor.xml.tools.validator.reader.ElementState;
import shaded.vendor.xml.tools.validator.verifier.state.ChoiceExpression;

/**
 * The state a definition's references are read in: the definition, the content read, the state
 * around it, and the validator once the references are resolved.
 */
public class ReferenceContext implements ElementState {
    public ReferenceDefinition referenceElement;
    public ChoiceExpression content;
    public ElementState parent;
    public ReferenceValidator resolved;
}
