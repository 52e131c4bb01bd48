/*
 * Builds a ClsGiftrecord from SAX parse callbacks. newResultNode creates the record for a
 * giftrecord element and keeps it in myelem. For each child, newContentHandler stores in state
 * which of five known names it saw and returns an atomic handler. processResultNode then reads
 * that state to append the child's text to the matching list. state is a single field, so each
 * child's processResultNode call must follow its own newContentHandler call before the next child
 * starts.
 */
package com.zalvedex.customerservice.bean.xml.serv;

import de.ispsoft.jaxme.JMAnyElement;
import de.ispsoft.jaxme.JMAtomicContentHandler;
import de.ispsoft.jaxme.JMContentHandler;
import de.ispsoft.jaxme.ObservedHandler;
import de.ispsoft.jaxme.ValidationException;

import java.util.ArrayList;

import org.xml.sax.SAXException;

public class ClsGiftrecordHandler extends JMContentHandler {
	private ClsGiftrecord myelem;

	protected JMAnyElement newResultNode(String pNamespaceURI,
			String pLocalName) throws ValidationException {
		// Accepts only a null or empty namespace with local name giftrecord; anything else raises
		// ValidationException naming both values. This must run first, because processResultNode
		// stores into myelem.
		if ((pNamespaceURI == null || pNamespaceURI.length() <= 0)
				&& "giftrecord".equals(pLocalName))
			return myelem = new ClsGiftrecord();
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
		// The state codes are 1 gftordnbr, 2 balance, 3 expdate, 4 expiss and 5 name. Any other
		// child, or any other namespace, sets 0 and goes to the superclass.
		if (pNamespaceURI == null || pNamespaceURI.length() == 0) {
			if ("gftordnbr".equals(pLocalName)) {
				state = 1;
				return new JMAtomicContentHandler();
			}
			if ("balance".equals(pLocalName)) {
				state = 2;
				return new JMAtomicContentHandler();
			}
			if ("expdate".equals(pLocalName)) {
				state = 3;
				return new JMAtomicContentHandler();
			}
			if ("expiss".equals(pLocalName)) {
				state = 4;
				return new JMAtomicContentHandler();
			}
			if ("name".equals(pLocalName)) {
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
		// so repeated children keep document order. A state outside 0 to 5 raises
		// ValidationException.
		switch (state) {
		case 0:
			super.processResultNode(pHandler);
			break;
		case 1:
			if (myelem.eGftordnbr == null)
				myelem.eGftordnbr = new ArrayList();
			myelem.eGftordnbr.add(pHandler.getResultNode().toString());
			break;
		case 2:
			if (myelem.eBalance == null)
				myelem.eBalance = new ArrayList();
			myelem.eBalance.add(pHandler.getResultNode().toString());
			break;
		case 3:
			if (myelem.eExpdate == null)
				myelem.eExpdate = new ArrayList();
			myelem.eExpdate.add(pHandler.getResultNode().toString());
			break;
		case 4:
			if (myelem.eExpiss == null)
				myelem.eExpiss = new ArrayList();
			myelem.eExpiss.add(pHandler.getResultNode().toString());
			break;
		case 5:
			if (myelem.eName == null)
				myelem.eName = new ArrayList();
			myelem.eName.add(pHandler.getResultNode().toString());
			break;
		default:
			throw new ValidationException((new StringBuffer())
					.append("Invalid state: ").append(state).toString());
		}
	}

	/**
	 * Written by newContentHandler and read by processResultNode for the same child element.
	 */
	protected int state;
}
