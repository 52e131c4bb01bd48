/*
 * Builds a ClsGifttable from SAX callbacks. For each giftrecord child, newContentHandler sets
 * state to 1 and returns a new ClsGiftrecordHandler. processResultNode then appends the record
 * that handler built. Other children set state to 0 and are passed to the superclass.
 */
package com.zalvedex.customerservice.bean.xml.serv;

import de.ispsoft.jaxme.JMAnyElement;
import de.ispsoft.jaxme.JMContentHandler;
import de.ispsoft.jaxme.ObservedHandler;
import de.ispsoft.jaxme.ValidationException;

import java.util.ArrayList;

import org.xml.sax.SAXException;

public class ClsGifttableHandler extends JMContentHandler {
	private ClsGifttable myelem;

	protected JMAnyElement newResultNode(String pNamespaceURI,
			String pLocalName) throws ValidationException {
		// Only a null or empty namespace with local name gifttable is accepted. This call also
		// sets myelem, which processResultNode needs.
		if ((pNamespaceURI == null || pNamespaceURI.length() <= 0)
				&& "gifttable".equals(pLocalName))
			return myelem = new ClsGifttable();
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
		if (pNamespaceURI == null || pNamespaceURI.length() == 0)
			if ("giftrecord".equals(pLocalName)) {
				state = 1;
				return new ClsGiftrecordHandler();
			}
		state = 0;
		return super.newContentHandler(pNamespaceURI, pLocalName);
	}

	protected void processResultNode(ObservedHandler pHandler)
			throws SAXException {
		// state must come from the newContentHandler call for the same child. Any value other than
		// 0 or 1 raises ValidationException.
		switch (state) {
		case 0:
			super.processResultNode(pHandler);
			break;
		case 1:
			if (myelem.eGiftrecord == null)
				myelem.eGiftrecord = new ArrayList();
			myelem.eGiftrecord.add((ClsGiftrecord) pHandler.getResultNode());
			break;
		default:
			throw new ValidationException((new StringBuffer())
					.append("Invalid state: ").append(state).toString());
		}
	}

	protected int state;
}
