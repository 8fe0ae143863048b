package shaded.vendor.xml.tools.validator.expression;

import shaded.vendor.xml.tools.validator.grammar.element.check.ReferenceCheck;

/**
 * How an item may occur: DEFAULT as usual, NONE not at all. wrap adds a check and keeps this one,
 * so the checks already in place still apply.
 */
public class Cardinality {

    public static final Cardinality DEFAULT = new Cardinality(null, null);
    public static final Cardinality NONE = new Cardinality(null, null);

    private final Cardinality wrapped;
    private final ReferenceCheck check;

    private Cardinality(Cardinality wrapped, ReferenceCheck check) {
        this.wrapped = wrapped;
        this.check = check;
    }

    public Cardinality wrap(ReferenceCheck check) {
        return new Cardinality(this, check);
    }
}
