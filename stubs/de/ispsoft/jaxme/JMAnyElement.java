// Stand-in for the JaxMe 1 runtime (de.ispsoft.jaxme), which no registry serves: the base of the
// generated beans. It holds the element's name and the children that no generated field takes,
// and writes itself back as SAX events.
package de.ispsoft.jaxme;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class JMAnyElement implements Cloneable {
    private final String namespaceURI;
    private final String localName;
    private List childs = new ArrayList();

    public JMAnyElement(String pNamespaceURI, String pLocalName) {
        namespaceURI = pNamespaceURI == null ? "" : pNamespaceURI;
        localName = pLocalName;
    }

    public String getNamespaceURI() {
        return namespaceURI;
    }

    public String getLocalName() {
        return localName;
    }

    void addChild(Object pChild) {
        childs.add(pChild);
    }

    /** The children of that name that no generated field takes, or null if there are none. */
    public Object getElement(String pNamespaceURI, String pLocalName) {
        List result = new ArrayList();
        for (int i = 0; i < childs.size(); i++) {
            Object o = childs.get(i);
            if (o instanceof JMAnyElement && ((JMAnyElement) o).namespaceURI.equals(pNamespaceURI)
                    && ((JMAnyElement) o).localName.equals(pLocalName)) {
                result.add(o);
            }
        }
        return result.isEmpty() ? null : result;
    }

    public void validate(String pContext) throws ValidationException {
        if (localName == null || localName.length() == 0) {
            throw new ValidationException("Element without a name in " + pContext);
        }
    }

    protected String getContext(String pContext, String pLocalName) {
        return pContext == null || pContext.length() == 0 ? pLocalName : pContext + "/" + pLocalName;
    }

    /** Writes this element, with its start and end tags; the flag also writes the document's start and end. */
    public void toSAX(ContentHandler pHandler, NamespaceSupport pNamespaceSupport, boolean pDocument) throws SAXException {
        if (pDocument) {
            pHandler.startDocument();
        }
        pHandler.startElement(namespaceURI, localName, localName, new AttributesImpl());
        childsToSAX(pHandler, pNamespaceSupport);
        pHandler.endElement(namespaceURI, localName, localName);
        if (pDocument) {
            pHandler.endDocument();
        }
    }

    protected void childsToSAX(ContentHandler pHandler, NamespaceSupport pNamespaceSupport) throws SAXException {
        for (int i = 0; i < childs.size(); i++) {
            Object o = childs.get(i);
            if (o instanceof JMAnyElement) {
                ((JMAnyElement) o).toSAX(pHandler, pNamespaceSupport, false);
            }
        }
    }

    protected void childToSAX(String pNamespaceURI, String pLocalName, String pValue,
            ContentHandler pHandler, NamespaceSupport pNamespaceSupport) throws SAXException {
        pHandler.startElement(pNamespaceURI, pLocalName, pLocalName, new AttributesImpl());
        pHandler.characters(pValue.toCharArray(), 0, pValue.length());
        pHandler.endElement(pNamespaceURI, pLocalName, pLocalName);
    }

    public Object clone() {
        try {
            JMAnyElement result = (JMAnyElement) super.clone();
            result.childs = new ArrayList(childs);
            return result;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
