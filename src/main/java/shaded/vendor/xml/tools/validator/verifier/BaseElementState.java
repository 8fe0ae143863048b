/*
 * Abstract SAX handler that holds the expression being matched and two collaborators given once at
 * construction. Subclasses supply child names, context setup, child matching and name checks.
 */
package shaded.vendor.xml.tools.validator.verifier;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import shaded.vendor.xml.tools.spi.schema.dispatch.Name;
import shaded.vendor.xml.tools.spi.schema.dispatch.ValidatorContext;
import shaded.vendor.xml.tools.validator.expression.Expression;

/**
 * A SAX handler that validates elements against currentExpression.
 */
public abstract class BaseElementState extends DefaultHandler {

    protected Expression currentExpression;
    /**
     * Both collaborators are typed as Object, so using either one needs a cast to a concrete type.
     */
    protected Object stateFactory;
    protected Object expressionBuilder;

    protected BaseElementState(Object stateFactory, Object expressionBuilder) {
        this.stateFactory = stateFactory;
        this.expressionBuilder = expressionBuilder;
    }

    public abstract Name[] getChildNames();

    public abstract void setContext(ValidatorContext context);

    public abstract void matchChildren(String uri, Name[] names) throws SAXException;

    public abstract boolean isKnownName(String name);
}
