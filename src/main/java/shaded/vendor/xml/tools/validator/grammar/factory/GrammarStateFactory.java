/*
 * Creates a GrammarExpression state for a schema element named "grammar" and returns null for any
 * other name, so other elements get no state here.
 */
package shaded.vendor.xml.tools.validator.grammar.factory;

import shaded.vendor.xml.tools.validator.reader.BaseStateFactory;
import shaded.vendor.xml.tools.validator.reader.ElementState;
import shaded.vendor.xml.tools.validator.tag.SchemaElement;

class GrammarStateFactory extends BaseStateFactory {

    @Override
    protected ElementState createState(final SchemaElement se) {
        if (se.name.equals("grammar")) {
            return new GrammarExpression();
        } else {
            return null;
        }
    }
}
