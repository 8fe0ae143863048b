package app.xml.schema.core.grammar.state;

/**
 * The scope a ValueType is matched in.
 */
public interface ValidationScope {
}
