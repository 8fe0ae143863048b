package app.xml.schema.core.grammar.expression;

/**
 * An expression that refers to a schema member by name; given to ValueType.matchesMember and
 * matchesLocalName.
 */
public interface ReferenceExpression {
}
