package shaded.vendor.xml.tools.validator.reader;

import shaded.vendor.xml.tools.validator.expression.Cardinality;

/**
 * A state factory that resolves the references it has read.
 */
public interface ReferenceResolver {
    void setCardinality(Cardinality cardinality);
}
