/*
 * Builds a ClsMagrecord from SAX parse callbacks. newResultNode creates the record for a magrecord
 * element and keeps it in myelem. newContentHandler stores in state which of five child names it
 * met and returns an atomic handler for that child's text. processResultNode uses state to pick
 * the list that receives the text. The single state field requires each child's processResultNode
 * to follow its own newContentHandler call.
 */
package com.zalvedex.customerservice.bean.xml.serv;

import de.ispsoft.jaxme.JMAnyElement;
import de.ispsoft.jaxme.JMAtomicContentHandler;
import de.ispsoft.jaxme.JMContentHandler;
import de.ispsoft.jaxme.ObservedHandler;
import de.ispsoft.jaxme.ValidationException;

import java.util.ArrayList;

import org.xml.sax.SAXException;

public class ClsMagrecordHandler extends JMContentHandler {
	private ClsMagrecord myelem;

	protected JMAnyElement newResultNode(String pNamespaceURI,
			String pLocalName) throws ValidationException {
		// Accepts only a null or empty namespace with local name magrecord; anything else raises
		// ValidationException naming both values. This must run before processResultNode, which
		// stores into myelem.
		if ((pNamespaceURI == null || pNamespaceURI.length() <= 0)
				&& "magrecord".equals(pLocalName))
			return myelem = new ClsMagrecord();
		else
			throw new ValidationException(
					(new StringBuffer())
							.append("Cannot parse namespace = ")
							.append(pNamespaceURI).append(
									", local name = ").append(pLocalName)
							.toString());
	}

	protected ObservedHandler newContentHandler(String pNamespaceURI,
			String pLocalName) throws SAXException {
		// The state codes are 1 servicests, 2 expdate, 3 magabbr, 4 creditsts and 5 expiss. Any
		// other child sets 0 and goes to the superclass.
		if (pNamespaceURI == null || pNamespaceURI.length() == 0) {
			if ("servicests".equals(pLocalName)) {
				state = 1;
				return new JMAtomicContentHandler();
			}
			if ("expdate".equals(pLocalName)) {
				state = 2;
				return new JMAtomicContentHandler();
			}
			if ("magabbr".equals(pLocalName)) {
				state = 3;
				return new JMAtomicContentHandler();
			}
			if ("creditsts".equals(pLocalName)) {
				state = 4;
				return new JMAtomicContentHandler();
			}
			if ("expiss".equals(pLocalName)) {
				state = 5;
				return new JMAtomicContentHandler();
			}
		}
		state = 0;
		return super.newContentHandler(pNamespaceURI, pLocalName);
	}

	protected void processResultNode(ObservedHandler pHandler)
			throws SAXException {
		// Each case creates its list on first use and then appends the child's result as a string,
		// keeping document order for repeats. Any state outside 0 to 5 raises ValidationException.
		switch (state) {
		case 0:
			super.processResultNode(pHandler);
			break;
		case 1:
			if (myelem.eServicests == null)
				myelem.eServicests = new ArrayList();
			myelem.eServicests.add(pHandler.getResultNode().toString());
			break;
		case 2:
			if (myelem.eExpdate == null)
				myelem.eExpdate = new ArrayList();
			myelem.eExpdate.add(pHandler.getResultNode().toString());
			break;
		case 3:
			if (myelem.eMagabbr == null)
				myelem.eMagabbr = new ArrayList();
			myelem.eMagabbr.add(pHandler.getResultNode().toString());
			break;
		case 4:
			if (myelem.eCreditsts == null)
				myelem.eCreditsts = new ArrayList();
			myelem.eCreditsts.add(pHandler.getResultNode().toString());
			break;
		case 5:
			if (myelem.eExpiss == null)
				myelem.eExpiss = new ArrayList();
			myelem.eExpiss.add(pHandler.getResultNode().toString());
			break;
		default:
			throw new ValidationException((new StringBuffer())
					.append("Invalid state: ").append(state).toString());
		}
	}

	/**
	 * Set by newContentHandler and read by processResultNode for the same child.
	 */
	protected int state;
}
