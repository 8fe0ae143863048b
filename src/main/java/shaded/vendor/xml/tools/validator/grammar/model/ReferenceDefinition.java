package shaded.vendor.xml.tools.validator.grammar.model;

import shaded.vendor.xml.tools.validator.expression.Cardinality;

/**
 * A definition that references point to, with the body that constrains it.
 */
public class ReferenceDefinition {
    public Cardinality body;
}
