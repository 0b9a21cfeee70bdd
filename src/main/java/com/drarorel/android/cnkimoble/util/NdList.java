/*
 * Wraps a DOM NodeList as a list that skips text nodes made only of whitespace, and makes it
 * iterable. The constructor copies the kept nodes once. item, getLength and the iterator then read
 * that copy, not the source list.
 */
package com.drarorel.android.cnkimoble.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NdList  implements NodeList, Iterable<Node> {

    private List<Node> nodes = new ArrayList<>();

    /**
     * The nodes are copied when the list is built. If the source changes later, this list stays
     * the same, and the indexes refer to the filtered order.
     */
    public NdList(NodeList nodes) {
        for (int i = 0; i < nodes.getLength(); i++) {
            if (!isWhitespaceNode(nodes.item(i))) {
                this.nodes.add(nodes.item(i));
            }
        }
    }

    @Override
    public Node  item(int i) {
        // An index outside 0..size-1 makes the list throw, and the exception is swallowed so that
        // null is returned, as NodeList.item does for a bad index.
        try {
            return nodes.get(i);
        }catch (Exception e){

        }
        return null;
    }

    @Override
    public int  getLength() {
        return nodes.size();
    }

    private static boolean isWhitespaceNode(Node n) {
        if (n.getNodeType() == Node.TEXT_NODE) {
            String val = n.getNodeValue();
            // A text node that is empty or made only of whitespace trims to length 0 and is
            // dropped. Element and other node types are always kept.
            return val.trim().length() == 0;
        }
        return false;
    }

    @Override
    public Iterator<Node> iterator() {
        return nodes.iterator();
    }

}
