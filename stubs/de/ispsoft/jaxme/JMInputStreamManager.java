// Stand-in for the JaxMe 1 runtime (de.ispsoft.jaxme), which no registry serves: parses an XML
// stream with SAX through the configured handler class into the generated beans.
package de.ispsoft.jaxme;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class JMInputStreamManager {
    private Class handlerClass;
    private InputStream inputStream;
    private String systemId;

    public void setJMContentHandlerClass(Class pClass) {
        handlerClass = pClass;
    }

    public void setInputStream(InputStream pStream) {
        inputStream = pStream;
    }

    public void setSystemId(String pSystemId) {
        systemId = pSystemId;
    }

    /** Parses the stream; the iterator gives the document's root bean, when its name matches the query (null: any). */
    public Iterator select(String pQuery) throws Exception {
        JMContentHandler handler = (JMContentHandler) handlerClass.newInstance();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        InputSource source = new InputSource(inputStream);
        source.setSystemId(systemId);
        javax.xml.parsers.SAXParser parser = factory.newSAXParser();
        parser.getXMLReader().setContentHandler(handler);
        parser.getXMLReader().parse(source);
        List result = new ArrayList();
        JMAnyElement root = (JMAnyElement) handler.getResultNode();
        if (root != null && (pQuery == null || pQuery.equals(root.getLocalName()))) {
            result.add(root);
        }
        return result.iterator();
    }
}
