package shaded.vendor.xml.tools.validator.reader;

import shaded.vendor.xml.tools.validator.tag.SchemaElement;

/**
 * Makes the state for each schema element read; currentState is the state being read.
 */
public abstract class BaseStateFactory {

    protected ElementState currentState;

    /**
     * Null for an element this factory has no state for.
     */
    protected abstract ElementState createState(SchemaElement se);

    /**
     * Nothing to resolve by default; factories that read references resolve them here.
     */
    protected void resolveReferences() {
    }
}
