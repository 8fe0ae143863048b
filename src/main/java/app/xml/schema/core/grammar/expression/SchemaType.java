package app.xml.schema.core.grammar.expression;

/**
 * The type that encloses a scope; given to ValueType.matchesScope and matchesQualifiedName.
 */
public interface SchemaType {
}
