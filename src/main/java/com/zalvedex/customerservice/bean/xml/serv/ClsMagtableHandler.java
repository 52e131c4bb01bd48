/*
 * Builds a ClsMagtable from SAX callbacks. A magrecord child sets state to 1 and gets a new
 * ClsMagrecordHandler, and processResultNode then appends the record that handler built. Every
 * other child sets state to 0 and is passed to the superclass.
 */
package com.zalvedex.customerservice.bean.xml.serv;

import de.ispsoft.jaxme.JMAnyElement;
import de.ispsoft.jaxme.JMContentHandler;
import de.ispsoft.jaxme.ObservedHandler;
import de.ispsoft.jaxme.ValidationException;

import java.util.ArrayList;

import org.xml.sax.SAXException;

public class ClsMagtableHandler extends JMContentHandler {
	private ClsMagtable myelem;

	protected JMAnyElement newResultNode(String pNamespaceURI,
			String pLocalName) throws ValidationException {
		// Only a null or empty namespace with local name magtable is accepted. This call also sets
		// myelem, which processResultNode relies on.
		if ((pNamespaceURI == null || pNamespaceURI.length() <= 0)
				&& "magtable".equals(pLocalName))
			return myelem = new ClsMagtable();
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
			if ("magrecord".equals(pLocalName)) {
				state = 1;
				return new ClsMagrecordHandler();
			}
		state = 0;
		return super.newContentHandler(pNamespaceURI, pLocalName);
	}

	protected void processResultNode(ObservedHandler pHandler)
			throws SAXException {
		// state comes from the newContentHandler call for the same child. A value other than 0 or
		// 1 raises ValidationException.
		switch (state) {
		case 0:
			super.processResultNode(pHandler);
			break;
		case 1:
			if (myelem.eMagrecord == null)
				myelem.eMagrecord = new ArrayList();
			myelem.eMagrecord.add((ClsMagrecord) pHandler.getResultNode());
			break;
		default:
			throw new ValidationException((new StringBuffer())
					.append("Invalid state: ").append(state).toString());
		}
	}

	protected int state;
}
