package shaded.vendor.xml.tools.validator.grammar.factory;

import shaded.vendor.xml.tools.validator.reader.ElementState;

/**
 * The state for a "grammar" element.
 */
public class GrammarExpression implements ElementState {
}
