// Stand-in for the JaxMe 1 runtime (de.ispsoft.jaxme), which no registry serves: reads an element
// with text content only; the result node is that text.
package de.ispsoft.jaxme;

import org.xml.sax.Attributes;

public class JMAtomicContentHandler extends ObservedHandler {
    private final StringBuffer text = new StringBuffer();

    public void startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttrs) {
        level++;
    }

    public void endElement(String pNamespaceURI, String pLocalName, String pQName) {
        level--;
    }

    public void characters(char[] pChars, int pStart, int pLength) {
        text.append(pChars, pStart, pLength);
    }

    public Object getResultNode() {
        return text.toString();
    }
}
