/*
 * Builds a ClsRtnprodtable from SAX events by handing each rtnprodrecord child to a new
 * ClsRtnprodrecordHandler and adding the finished record to the table's list. newResultNode must
 * create the table before the first record arrives. The state field carries newContentHandler's
 * choice over to processResultNode.
 */
package com.zalvedex.customerservice.bean.xml.servpf;

import de.ispsoft.jaxme.JMAnyElement;
import de.ispsoft.jaxme.JMContentHandler;
import de.ispsoft.jaxme.ObservedHandler;
import de.ispsoft.jaxme.ValidationException;

import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * SAX content handler for the XML schema element rtnprodtable
 */
public class ClsRtnprodtableHandler extends JMContentHandler {
	private ClsRtnprodtable myelem;
	/**
	 * 1 for an rtnprodrecord child, 0 for anything passed to the superclass.
	 */
	protected int state;

	protected JMAnyElement newResultNode(String pNamespaceURI,
			String pLocalName) throws ValidationException {
		if ((pNamespaceURI == null ||
			 pNamespaceURI.length() == 0) && "rtnprodtable".equals(pLocalName)) {
			return myelem = new ClsRtnprodtable();
		} else {
			throw new ValidationException("Cannot parse namespace = " +
				pNamespaceURI + ", local name = " + pLocalName);
		}
	}

	protected ObservedHandler newContentHandler(String pNamespaceURI,
			String pLocalName) throws SAXException {
		if ((pNamespaceURI == null  ||
			 pNamespaceURI.length() == 0)  &&  "rtnprodrecord".equals(pLocalName)) {
			state = 1;
			return new ClsRtnprodrecordHandler();
		} else {
			state = 0;
		}
		return super.newContentHandler(pNamespaceURI, pLocalName);
	}

	/**
	 * A state 1 result comes from the ClsRtnprodrecordHandler chosen above, which builds a
	 * ClsRtnprodrecord, so the cast holds. The list is created on the first record.
	 */
	protected void processResultNode(ObservedHandler pHandler) throws SAXException {
		switch(state) {
			case 0:
				super.processResultNode(pHandler);
				break;
			case 1:
				if (myelem.eRtnprodrecord == null) {
					myelem.eRtnprodrecord = new ArrayList();
				}
				myelem.eRtnprodrecord.add((ClsRtnprodrecord) pHandler.getResultNode());
				break;
			default:
				throw new ValidationException("Invalid state: " + state);
		}
	}
}
