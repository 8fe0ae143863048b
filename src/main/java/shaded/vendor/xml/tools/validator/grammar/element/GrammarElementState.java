/*
 * Validates an element against a grammar by choosing child handlers for it. It starts from a
 * RootExpression. startElement runs the base class logic, then inspects the current expression: a
 * reference expression hands off its single target, while a choice hands off its ElementRule
 * children or, if it has none, its ReferenceRule children. A handoff records the start tag's
 * names, fills childStates, switches the context to a new handler and forwards the same start tag
 * to it. matchChildren later turns the matched names back into a ChoiceExpression and ends the
 * element with the recorded names. setContext must run before startElement or isKnownName, since
 * both read the context.
 */
package shaded.vendor.xml.tools.validator.grammar.element;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import shaded.vendor.xml.tools.spi.schema.dispatch.ElementHandler;
import shaded.vendor.xml.tools.spi.schema.dispatch.Name;
import shaded.vendor.xml.tools.spi.schema.dispatch.ValidatorContext;
import shaded.vendor.xml.tools.validator.expression.Cardinality;
import shaded.vendor.xml.tools.validator.expression.Expression;
import shaded.vendor.xml.tools.validator.grammar.model.ElementRule;
import shaded.vendor.xml.tools.validator.grammar.model.reference.ReferenceRule;
import shaded.vendor.xml.tools.validator.verifier.BaseElementState;
import shaded.vendor.xml.tools.validator.verifier.state.ChoiceExpression;
import shaded.vendor.xml.tools.validator.verifier.state.ReferenceExpression;
import shaded.vendor.xml.tools.validator.verifier.state.StateFactory;

class GrammarElementState extends BaseElementState implements ElementHandler {

    /**
     * 构造方法
     *
     * @param root 根表达式
     */
    GrammarElementState(final RootExpression root) {

        super(null, null);
        // The base constructor receives nulls, so the root expression becomes the starting point
        // here.
        currentExpression = root;
    }

    @Override
    public Name[] getChildNames() {

        return ((RootExpression) currentExpression).getNames();
    }

    @Override
    public void setContext(final ValidatorContext context) {

        this.context = context;
        // A new ExpressionBuilder is made for each context assigned, so it always wraps the
        // current one.
        expressionBuilder = new ExpressionBuilder(context);
    }

    @Override
    public void matchChildren(
            final String uri,
            final Name[] names) throws SAXException {

        // Each name must have been registered in childStates by startElements or startReferences;
        // an unknown name raises an Error rather than a SAXException.
        final Expression[] children = new Expression[names.length];
        for (int i = 0; i < names.length; i++) {
            children[i] = (Expression) childStates.get(names[i]);
            if (children[i] == null) {
                throw new Error();
            }
        }

        final Cardinality[] cardinalities = new Cardinality[children.length];
        for (int i = 0; i < cardinalities.length; i++) {
            cardinalities[i] = Cardinality.DEFAULT;
        }

        // With no names the choice gets Cardinality.NONE, otherwise DEFAULT, and each branch is
        // DEFAULT; for two names the result is a DEFAULT choice over two DEFAULT branches.
        currentExpression = new ChoiceExpression(
                (StateFactory) stateFactory,
                children.length == 0 ? Cardinality.NONE : Cardinality.DEFAULT,
                cardinalities,
                children);
        // The element is ended with the names recorded at handoff, not with the uri argument
        // passed in here.
        super.endElement(currentUri, currentLocalName, currentQName);
    }

    protected void startReferences(
            final ReferenceRule[] children,
            final String uri,
            final String localName,
            final String qName,
            final Attributes atts) throws SAXException {

        for (int i = 0; i < children.length; i++) {
            // A reference rule is its own key, unlike element rules, which are keyed by their
            // Name.
            childStates.put(children[i], children[i]);
        }
        final RootRefExp exp = new RootRefExp(children);
        // The handler is switched before the start tag is forwarded, so the new expression
        // receives this element as its own start.
        context.switchHandler(exp);
        currentUri = uri;
        currentLocalName = localName;
        currentQName = qName;
        exp.startElement(uri, localName, qName, atts);
    }

    @Override
    public boolean isKnownName(final String name) {

        // 首次调用时从上下文收集所有名称
        if (names == null) {
            // The set is built once on the first call; elements added to the context afterwards
            // are not seen.
            names = new HashSet();
            final int numElem = context.getCount();
            for (int i = 0; i < numElem; i++) {
                names.add(context.getElement(i).label);
            }
        }
        return names.contains(name);
    }

    protected void startElements(
            final ElementRule[] children,
            final String uri,
            final String localName,
            final String qName,
            final Attributes atts) throws SAXException {

        currentUri = uri;
        currentLocalName = localName;
        currentQName = qName;
        final Name[] names = new Name[children.length];
        for (int i = 0; i < children.length; i++) {
            names[i] = children[i].elementName;
            childStates.put(names[i], children[i]);
        }

        // childStates must hold exactly one entry per rule here, so duplicate element names, or
        // entries left from an earlier call, raise an Error.
        if (childStates.size() != names.length) {
            throw new Error();
        }

        // The handler comes from the scope registered for the element's namespace uri and is told
        // which names it may match.
        final ElementHandler eh = context.getScope()
                .lookup(uri)
                .createHandler(uri, names);
        context.switchHandler(eh);
        eh.startElement(uri, localName, qName, atts);
    }

    @Override
    public void startElement(
            final String uri,
            final String localName,
            final String qName,
            final Attributes atts) throws SAXException {

        super.startElement(uri, localName, qName, atts);

        if (currentExpression instanceof ReferenceExpression) {
            final ReferenceExpression exp = (ReferenceExpression) currentExpression;
            // A target that is neither kind leaves the element without a handoff.
            if (exp.target instanceof ElementRule) {
                startElements(
                        new ElementRule[]{(ElementRule) exp.target},
                        uri,
                        localName,
                        qName,
                        atts);
            } else if (exp.target instanceof ReferenceRule) {
                startReferences(
                        new ReferenceRule[]{(ReferenceRule) exp.target},
                        uri,
                        localName,
                        qName,
                        atts);
            }
            return;
        }

        // Any expression other than a reference or a choice is treated as an internal error.
        if (!(currentExpression instanceof ChoiceExpression)) {
            throw new Error();
        }

        final ChoiceExpression ce = (ChoiceExpression) currentExpression;

        // 元素规则优先，没有元素规则时才处理引用
        Vector v = null;
        // Example: children [ReferenceRule A, ElementRule B, ElementRule C] give startElements {B,
        // C}, and A is ignored; only a choice with no ElementRule reaches the reference loop, and
        // with neither kind nothing is handed off.
        for (int i = 0; i < ce.children.length; i++) {
            if (ce.children[i] instanceof ElementRule) {
                if (v == null) {
                    v = new Vector();
                }
                v.add(ce.children[i]);
            }
        }
        if (v != null) {
            final ElementRule[] elists = new ElementRule[v.size()];
            v.toArray(elists);
            startElements(elists, uri, localName, qName, atts);
            return;
        }

        for (int i = 0; i < ce.children.length; i++) {
            if (ce.children[i] instanceof ReferenceRule) {
                if (v == null) {
                    v = new Vector();
                }
                v.add(ce.children[i]);
            }
        }
        if (v != null) {
            final ReferenceRule[] elists = new ReferenceRule[v.size()];
            v.toArray(elists);
            startReferences(elists, uri, localName, qName, atts);
        }
    }

    /**
     * Set through setContext; read by isKnownName and by both handoff methods.
     */
    protected ValidatorContext context;
    /**
     * Labels of the context's elements, null until isKnownName first runs.
     */
    private Set names;
    /**
     * Maps element Names to their ElementRule and each ReferenceRule to itself; matchChildren
     * reads entries back as Expressions.
     */
    protected final Map childStates = new HashMap();
    /**
     * Start-tag names of the element being handed off, kept so matchChildren can end it.
     */
    private String currentUri;
    private String currentLocalName;
    private String currentQName;
}
