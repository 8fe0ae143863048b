package app.xml.schema.core.grammar.state;

/**
 * A schema element a ValueType is resolved for or assigned from.
 */
public interface SchemaElement {
}
