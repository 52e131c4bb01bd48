// Stand-in for the JaxMe 1 runtime (de.ispsoft.jaxme), which no registry serves: reads an element
// with child elements into a bean. Subclasses create the bean (newResultNode), a handler for each
// child (newContentHandler) and store each child read (processResultNode); children they do not
// know are kept in the bean as plain elements.
package de.ispsoft.jaxme;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class JMContentHandler extends ObservedHandler {
    private JMAnyElement resultNode;
    private ObservedHandler child;

    protected JMAnyElement newResultNode(String pNamespaceURI, String pLocalName) throws ValidationException {
        return new JMAnyElement(pNamespaceURI, pLocalName);
    }

    protected ObservedHandler newContentHandler(String pNamespaceURI, String pLocalName) throws SAXException {
        return new JMContentHandler();
    }

    protected void processResultNode(ObservedHandler pHandler) throws SAXException {
        resultNode.addChild(pHandler.getResultNode());
    }

    public Object getResultNode() {
        return resultNode;
    }

    public void startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttrs) throws SAXException {
        if (child != null) {
            child.startElement(pNamespaceURI, pLocalName, pQName, pAttrs);
        } else if (level == 0) {
            resultNode = newResultNode(pNamespaceURI, pLocalName);
            level++;
        } else {
            child = newContentHandler(pNamespaceURI, pLocalName);
            child.startElement(pNamespaceURI, pLocalName, pQName, pAttrs);
        }
    }

    public void endElement(String pNamespaceURI, String pLocalName, String pQName) throws SAXException {
        if (child != null) {
            child.endElement(pNamespaceURI, pLocalName, pQName);
            if (child.isFinished()) {
                ObservedHandler done = child;
                child = null;
                processResultNode(done);
            }
        } else {
            level--;
        }
    }

    public void characters(char[] pChars, int pStart, int pLength) throws SAXException {
        if (child != null) {
            child.characters(pChars, pStart, pLength);
        }
    }
}
