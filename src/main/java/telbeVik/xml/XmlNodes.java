package telbeVik.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM lookups shared by the trading reply parsers.
 */
public final class XmlNodes {
    private XmlNodes() { }

    /**
     * The child element of parent at the given position among its element children, or null;
     * whitespace and other non-element nodes between them are not counted.
     */
    public static Node elementChild(Node parent, int index) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE && index-- == 0) {
                return children.item(i);
            }
        }
        return null;
    }
}
