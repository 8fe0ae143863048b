/*
 * Contract for a schema value type that is tested against validation scopes, qualified names,
 * members and local names. Each test receives the current ValidationScope, and most name tests
 * also receive a ValidationHandler. Types can be resolved against an element, compared with one
 * another, and duplicated.
 */
package xml.schema.validation;

import app.xml.schema.core.grammar.expression.ReferenceExpression;
import app.xml.schema.core.grammar.expression.SchemaType;
import app.xml.schema.core.grammar.state.SchemaElement;
import app.xml.schema.core.grammar.state.ValidationHandler;
import app.xml.schema.core.grammar.state.ValidationScope;

public interface ValueType {

	/**
	 * Three distinct kind codes, numbered 0 to 2, that a getKind result can be compared against.
	 */
	static final int KIND_NONE = 0;
	static final int KIND_VARIABLE = 1;
	static final int KIND_FIXED = 2;

	int getKind();

	boolean matchesContext(ValidationScope context);

	boolean matchesScope(String scopeNameSpace, SchemaType scopeType,
			ValidationScope context, ValidationHandler handler);

	/**
	 * Takes the reference's namespace, prefix and local name separately, alongside the full
	 * qualified name.
	 */
	boolean matchesQualifiedName(String referenceNameSpace,
			String referencePrefix, String referenceLocalName,
			String qualifiedName, SchemaType scopeType,
			ValidationScope context, ValidationHandler handler);

	Object getOwnerType();

	/**
	 * Returns another ValueType rather than a boolean, so lookups can chain further name tests.
	 */
	ValueType resolveType(SchemaElement element, ValidationScope context);

	boolean isAssignableFrom(SchemaElement element, ValidationScope context);

	boolean matchesMember(String scopeNameSpace, String scopePrefix,
			String scopeLocalName, String memberName,
			ReferenceExpression expression, ValidationScope context,
			ValidationHandler handler);

	boolean isSameType(ValueType source, ValidationScope context);

	ValueType copy();

	boolean matchesLocalName(String localName, ReferenceExpression expression,
			ValidationScope contextStack, ValidationHandler handler);

}
