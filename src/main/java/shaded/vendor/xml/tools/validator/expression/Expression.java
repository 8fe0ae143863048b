package shaded.vendor.xml.tools.validator.expression;

/**
 * A node of a grammar: an element rule, a reference rule, or a choice or reference over them.
 */
public interface Expression {
}
