/*
 * Builds a ClsOrdprodtable from SAX events by handing each ordprodrecord child to a new
 * ClsOrdprodrecordHandler and adding the finished record to the table's list. newResultNode must
 * create the table before the first record arrives. The state field carries the choice made in
 * newContentHandler over to processResultNode.
 */
package com.zalvedex.customerservice.bean.xml.servpf;

import de.ispsoft.jaxme.JMAnyElement;
import de.ispsoft.jaxme.JMContentHandler;
import de.ispsoft.jaxme.ObservedHandler;
import de.ispsoft.jaxme.ValidationException;

import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * SAX content handler for the XML schema element ordprodtable
 */
public class ClsOrdprodtableHandler extends JMContentHandler {
	private ClsOrdprodtable myelem;
	/**
	 * 1 for an ordprodrecord child, 0 for anything passed to the superclass.
	 */
	protected int state;

	protected JMAnyElement newResultNode(String pNamespaceURI,
			String pLocalName) throws ValidationException {
		if ((pNamespaceURI == null ||
			 pNamespaceURI.length() == 0) && "ordprodtable".equals(pLocalName)) {
			return myelem = new ClsOrdprodtable();
		} else {
			throw new ValidationException("Cannot parse namespace = " +
				pNamespaceURI + ", local name = " + pLocalName);
		}
	}

	protected ObservedHandler newContentHandler(String pNamespaceURI,
			String pLocalName) throws SAXException {
		if ((pNamespaceURI == null  ||
			 pNamespaceURI.length() == 0)  &&  "ordprodrecord".equals(pLocalName)) {
			state = 1;
			return new ClsOrdprodrecordHandler();
		} else {
			state = 0;
		}
		return super.newContentHandler(pNamespaceURI, pLocalName);
	}

	/**
	 * A state 1 result comes from the ClsOrdprodrecordHandler chosen above, which builds a
	 * ClsOrdprodrecord, so the cast holds. The list is created on the first record.
	 */
	protected void processResultNode(ObservedHandler pHandler) throws SAXException {
		switch(state) {
			case 0:
				super.processResultNode(pHandler);
				break;
			case 1:
				if (myelem.eOrdprodrecord == null) {
					myelem.eOrdprodrecord = new ArrayList();
				}
				myelem.eOrdprodrecord.add((ClsOrdprodrecord) pHandler.getResultNode());
				break;
			default:
				throw new ValidationException("Invalid state: " + state);
		}
	}
}
