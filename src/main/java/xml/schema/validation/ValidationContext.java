package xml.schema.validation;

/**
 * Where a schema was being read when a SchemaParseException arose.
 */
public interface ValidationContext {
}
