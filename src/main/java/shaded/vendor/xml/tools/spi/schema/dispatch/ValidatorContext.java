package shaded.vendor.xml.tools.spi.schema.dispatch;

/**
 * What an ElementHandler validates in: the element names it knows, the scope of grammars, and
 * the switch to the handler that takes the next events.
 */
public interface ValidatorContext {

    int getCount();

    Name getElement(int index);

    Scope getScope();

    void switchHandler(ElementHandler handler);
}
