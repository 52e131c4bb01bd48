/*
 * Static helpers for reading a W3C DOM tree, holding no state between calls. Each lookup walks
 * only the direct children of the given node, using getFirstChild and getNextSibling, and matches
 * them by node name, so deeper descendants are never examined. A null parent gives null or an
 * empty list rather than an exception.
 */
package com.zalvedex.util;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XMLUtils {
    /**
     * Returns the text of the first direct child called name, gathered from that child's own child
     * nodes. It returns null when an argument is null, when no child matches, or when the gathered
     * text is blank.
     */
    public static String getChildValue(Node parent, String name) {
        if ((parent == null) || (name == null)) {
            return null;
        }
        String Result = null;
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            Node child = node;
            if (child.getNodeName().equals(name)) {
                NodeList GrandKids = child.getChildNodes();
                // Setting an empty string marks that a match was found, so a matched child with no
                // text or CDATA children still reaches the blank check below and comes back as
                // null.
                Result = "";
                for (int i = 0; i < GrandKids.getLength(); i++) {
                    Node GrandChild = GrandKids.item(i);
                    if ((GrandChild.getNodeName() == "lt") || (GrandChild.getNodeName() == "#60;")) {
                        Result += "<";
                    } else if ((GrandChild.getNodeName() == "gt") || (GrandChild.getNodeName() == "#62;")) {
                        Result += ">";
                    } else if ((GrandChild.getNodeName() == "quot") || (GrandChild.getNodeName() == "#34;")) {
                        Result += "\"";
                    } else if ((GrandChild.getNodeName() == "amp") || (GrandChild.getNodeName() == "#38;")) {
                        Result += "&";
                    } else if ((GrandChild.getNodeName() == "apos") || (GrandChild.getNodeName() == "#39;")) {
                        Result += "'";
                    } else if ((GrandChild.getNodeName() == "#text") || (GrandChild.getNodeName() == "#cdata-section")) {
                        Result += GrandChild.getNodeValue();
                    }
                }
                // Whitespace-only content, such as a value of only spaces and newlines, is
                // reported as no value at all.
                if (Result != null && Result.trim().equals("")) {
                    Result = null;
                }
                return Result;
            }
        }
        return null;
    }

    public static Node getChildNode(Node parent, String name) {
        if (parent == null) {
            return null;
        }
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            Node child = node;
            // A null name never matches, because equals(null) is false, so the method then returns
            // null.
            if (child.getNodeName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Unlike getChildNode, collects every direct child with the name, in document order, as Node
     * objects in a raw ArrayList.
     */
    public static ArrayList getChildNodes(Node parent, String name) {
        ArrayList results = new ArrayList();
        if (parent == null) {
            return results;
        }
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            Node child = node;
            if (child.getNodeName().equals(name)) {
                results.add(child);
            }
        }
        return results;
    }

    public static String getNodeAttributeValue(Node pNode, String pName) {
        if (pNode == null || pName == null)
            return null;
        Node tempNode;
        NamedNodeMap tempNodeMap = pNode.getAttributes();
        tempNode = tempNodeMap.getNamedItem(pName);
        // Gives the attribute's string value, or null when the node has no attribute of that name.
        if (tempNode != null)
            return tempNode.getNodeValue();
        else
            return null;
    }

    /**
     * Includes children of every node type, such as text and comment nodes, not only elements.
     */
    public static ArrayList getAllChildNodes(Node parent) {
        ArrayList results = new ArrayList();
        if (parent == null) {
            return results;
        }
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            Node child = node;
            results.add(child);
        }
        return results;
    }
}
