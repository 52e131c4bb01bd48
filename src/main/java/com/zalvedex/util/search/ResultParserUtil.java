package com.zalvedex.util.search;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Some utilities for parsing results from the search server.
 */
public class ResultParserUtil {

	/**
	 * Gets the attribute value from the given node, or returns null.
	 * @param node
	 * @param attribute
	 * @return
	 */
	public static String getNodeAttributeValue(Node node, String attribute) {
		// A null node or a null attribute name yields null rather than an exception.
		if (node == null || attribute == null) {
			return null;
		}
		
		NamedNodeMap attributes = node.getAttributes();
		// An attribute that is not present gives a null node here, which is returned as null
		// below.
		Node attributeNode = attributes.getNamedItem(attribute);
		if (attributeNode != null) {
			return attributeNode.getNodeValue();
		} else {
			return null;
		}
	}
		
	
	/**
	 * Gets a list of children Node's with the given name nested directly under the
	 * top Node passed in.
	 * If no such Node's exist, a valid, but blank list is returned.
	 * @param top Top level Node
	 * @param childname String name of the child Node itself
	 * @return 
	 */
	public static List getChildNodes(Node top, String childname) {
		
		// The list is created first so a null top still returns an empty, modifiable list rather
		// than null.
		List result = new ArrayList();
		if (top == null) { 
			return result;
		}
		
		// Only direct children are scanned; deeper descendants with the same name are not
		// collected.
		Node n = top.getFirstChild();
		while (n != null) {
			
			// Names are compared case-sensitively and with any namespace prefix included.
			if (n.getNodeName().equals(childname)) {
				result.add(n);
			}
			
			n = n.getNextSibling();
		}
		
		return result;
	}
	
	/**
	 * Gets one Node with the name suplied.
	 * If no Node's with the given name are found, null is returned.
	 * If more than one is found, only the first is returned.
	 * @param top Top level node to search under
	 * @param childname string name of the Node to look for
	 * @return
	 */
	public static Node getChildNode(Node top, String childname) {
		
		if (top == null) {
			return null;
		}
		
		// The scan stops at the first direct child with a matching name, so document order decides
		// which duplicate wins.
		Node n = top.getFirstChild();
		while (n != null) {
			if (n.getNodeName().equals(childname)) {
				return n;
			}
		
			n = n.getNextSibling();
		}

		return null;
	}
	
	/**
	 * Gets the text value of a given child element under the top level element.
	 * Note that since XML elements may contain both text and other sub-elements
	 * the text value is extracted from any text elements under the target element.
	 * Individual text nodes are concatenated together if encountered.
	 * If either the top level element cannot be found, or no matching child element
	 * can be found under the top level element, null is returned.
	 * @param top Top level element to start search at.
	 * @param childEleName CHild element to extract text from under <code>top</code>.
	 * @return
	 */
	public static String getChildValue(Node top, String childEleName) {
		if (top == null || childEleName == null) {
			return null;
		}
		
		// Only the first direct child named childEleName is read; the return inside the loop ends
		// the search there.
		Node n = top.getFirstChild();
		// An element that matches but has no text children yields an empty string, while no
		// matching element yields null.
		StringBuffer result = new StringBuffer();
		while (n != null) {
			
			if (!n.getNodeName().equals(childEleName)) {
				n = n.getNextSibling();
				continue;
			}
			
			// Only the immediate children of the matched element are read; text inside nested
			// sub-elements is not included.
			NodeList nodes = n.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node nt = nodes.item(i);
				// Children are tested against the five predefined XML entity names and their
				// numeric forms, and a hit appends the matching character in place of the node.
				if(nt.getNodeName() !="lt" && nt.getNodeName() !="#60;"){
					if(nt.getNodeName()!="gt" && nt.getNodeName() !="#62;"){
						if(nt.getNodeName()!="quot" && nt.getNodeName() !="#34;"){
							if(nt.getNodeName()!="amp" && nt.getNodeName() !="#38;"){
								if(nt.getNodeName()!="apos" && nt.getNodeName() !="#39;"){
							// Text and CDATA children are appended in order; comments, processing
							// instructions and other element nodes add nothing.
							if (nt.getNodeName() == "#text" || nt.getNodeName() == "#cdata-section") { // text
								result.append(nt.getNodeValue());
							}
						}else 
							{ 
								result.append("'");
							}
					}else
					{
						result.append("&");
						}	
					}else
					{
						result.append("\"");
						}
				}
				else {
					result.append(">");
				}	
					}
				else {
					result.append("<");
				}
				
			}
			
			return result.toString();
		}
		
		return null;
	}
	
	
	/**
	 * Extracts the text value of the given node.
	 * Note that since XML elements may contain both text and other sub-elements
	 * the text value is extracted from any text elements under the node.
	 * Individual text nodes are concatenated together if encountered.
	 * @param top Element to extract text from.
	 * @return
	 * 
	 */
	public static String getNodeValue(Node top) {
		
		// Unlike getChildValue, there is no null guard, so top must not be null.
		StringBuffer result = new StringBuffer();
		
		NodeList nodes = top.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node nt = nodes.item(i);
			// The same entity-name checks as in getChildValue, applied to the direct children of
			// top.
			if(nt.getNodeName() !="lt" && nt.getNodeName() !="#60;"){
				if(nt.getNodeName()!="gt" && nt.getNodeName() !="#62;"){
					if(nt.getNodeName()!="quot" && nt.getNodeName() !="#34;"){
						if(nt.getNodeName()!="amp" && nt.getNodeName() !="#38;"){
							if(nt.getNodeName()!="apos" && nt.getNodeName() !="#39;"){
								if (nt.getNodeName() == "#text" || nt.getNodeName() == "#cdata-section") { // text
									result.append(nt.getNodeValue());
								}
							}else 
							{ 
								result.append("'");
							}
						}else
						{
							result.append("&");
						}	
					}else
					{
						result.append("\"");
					}
					
				}
				else {
					result.append(">");
				}	
			}
			else {
				result.append("<");
			}
			
		}
			
		
		
		return result.toString();
	}
	
}
