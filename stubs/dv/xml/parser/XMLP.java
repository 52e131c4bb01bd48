// Stand-in for the dv.xml.parser XML parser, which no registry serves: only the members that
// util.xml.FileXMLBridge calls. It parses the stream with the JDK's DOM parser; the document root
// is the document element, or the first element named root when one is given.
package dv.xml.parser;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLP {
    private final Element documentRoot;

    public XMLP(InputStream in, String path, String root) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(in, path);
        Element element = document.getDocumentElement();
        if (root != null && !root.equals(element.getTagName())) {
            NodeList found = document.getElementsByTagName(root);
            element = found.getLength() > 0 ? (Element) found.item(0) : null;
        }
        documentRoot = element;
    }

    public Element getDocumentRoot() {
        return documentRoot;
    }
}
