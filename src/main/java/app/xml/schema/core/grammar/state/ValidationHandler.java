package app.xml.schema.core.grammar.state;

/**
 * Receives what a ValueType finds while it matches scopes, names and members.
 */
public interface ValidationHandler {
}
