// Stand-in for the JaxMe 1 runtime (de.ispsoft.jaxme), which no registry serves: only the members
// that the generated beans of com.zalvedex.customerservice.bean.xml and util.xml.SimpleXMLBridge call.
package de.ispsoft.jaxme;

import org.xml.sax.SAXException;

/** A document that does not fit the generated beans. */
public class ValidationException extends SAXException {
    public ValidationException(String pMessage) {
        super(pMessage);
    }
}
