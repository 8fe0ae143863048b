/*
 * Creates a GrammarExpression for a "grammar" schema element and resolves references for the state
 * currently being read.
 */
package shaded.vendor.xml.tools.validator.grammar.factory;

import shaded.vendor.xml.tools.validator.expression.Cardinality;
import shaded.vendor.xml.tools.validator.grammar.element.ReferenceValidator;
import shaded.vendor.xml.tools.validator.grammar.element.check.ReferenceCheck;
import shaded.vendor.xml.tools.validator.grammar.model.ReferenceDefinition;
import shaded.vendor.xml.tools.validator.reader.BaseStateFactory;
import shaded.vendor.xml.tools.validator.reader.ElementState;
import shaded.vendor.xml.tools.validator.reader.ReferenceResolver;
import shaded.vendor.xml.tools.validator.tag.SchemaElement;

public class ReferenceResolvingState extends BaseStateFactory implements ReferenceResolver {

    @Override
    protected ElementState createState(final SchemaElement se) {
        if (se.name.equals("grammar")) {
            return new GrammarExpression();
        } else {
            return null;
        }
    }

    @Override
    protected void resolveReferences() {
        // currentState must be a ReferenceContext, or the cast fails.
        final ReferenceContext lrc = (ReferenceContext) currentState;
        final ReferenceValidator rrs = new ReferenceValidator(lrc.referenceElement);
        // The validator is stored before the content is inspected, so it is set even when the
        // content is empty.
        lrc.resolved = rrs;
        if (!lrc.content.isEmpty()) {
            // A failed check only triggers content.validate(); the body is wrapped whatever the
            // check returned.
            if (!rrs.check(lrc.content)) {
                lrc.content.validate();
            }
            // 仅在已有定义时包裹引用检查
            final ReferenceDefinition definition = lrc.referenceElement;
            final Cardinality body = definition.body;
            if (body != null) {
                // The existing body is replaced by its own wrapping, a ReferenceCheck over the
                // validator, the content and the parent.
                definition.body = body.wrap(
                        new ReferenceCheck(rrs, lrc.content, lrc.parent));
            }
        }

    }

    @Override
    final public void setCardinality(Cardinality cardinality) {
    }
}
