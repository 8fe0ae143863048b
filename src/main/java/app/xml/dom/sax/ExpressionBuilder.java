package app.xml.dom.sax;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Walks a DOM tree depth first, in document order. visitNode sends elements on to visitElement,
 * and visitElement visits the element's children; override either and call super to go on.
 */
public class ExpressionBuilder {

    public void walk(Document document) {
        visitNode(document.getDocumentElement());
    }

    public void visitNode(Node node) {
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            visitElement((Element) node);
        }
    }

    public void visitElement(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            visitNode(children.item(i));
        }
    }
}
