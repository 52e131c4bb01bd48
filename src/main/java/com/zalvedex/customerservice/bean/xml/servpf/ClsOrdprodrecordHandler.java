/*
 * Builds a ClsOrdprodrecord from SAX events. newResultNode creates the record, newContentHandler
 * picks a text handler for each known child and stores in state which list that child belongs to,
 * and processResultNode appends the child's text to that list. Because state is one shared field,
 * processResultNode files each result under whatever the latest newContentHandler call chose.
 */
package com.zalvedex.customerservice.bean.xml.servpf;

import de.ispsoft.jaxme.JMAnyElement;
import de.ispsoft.jaxme.JMAtomicContentHandler;
import de.ispsoft.jaxme.JMContentHandler;
import de.ispsoft.jaxme.ObservedHandler;
import de.ispsoft.jaxme.ValidationException;

import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * SAX content handler for the XML schema element ordprodrecord
 */
public class ClsOrdprodrecordHandler extends JMContentHandler {
	/**
	 * Set only by newResultNode. That call must come before any child result is processed, or the
	 * appends below fail on a null record.
	 */
	private ClsOrdprodrecord myelem;
	/**
	 * 0 means an unknown child handled by the superclass. 1, 2 and 3 select the number, quantity
	 * and account lists.
	 */
	protected int state;

	protected JMAnyElement newResultNode(String pNamespaceURI,
			String pLocalName) throws ValidationException {
		if ((pNamespaceURI == null ||
			 pNamespaceURI.length() == 0) &&
				"ordprodrecord".equals(pLocalName)) {
			return myelem = new ClsOrdprodrecord();
		} else {
			throw new ValidationException("Cannot parse namespace = " +
				pNamespaceURI + ", local name = " + pLocalName);
		}
	}

	/**
	 * A null namespace and an empty one both count as no namespace here. For example, a child
	 * named ordquantity sets state 2 and gets an atomic handler whose result is that child's text.
	 */
	protected ObservedHandler newContentHandler(String pNamespaceURI,
			String pLocalName) throws SAXException {
		if ((pNamespaceURI == null  ||
			 pNamespaceURI.length() == 0)  &&  "ordprodnbr".equals(pLocalName)) {
			state = 1;
			return new JMAtomicContentHandler();
		} else if ((pNamespaceURI == null  ||  pNamespaceURI.length()==0)  &&  "ordquantity".equals(pLocalName)) {
			state = 2;
			return new JMAtomicContentHandler();
		} else if ((pNamespaceURI == null  ||  pNamespaceURI.length()==0)  &&  "ordprodacct".equals(pLocalName)) {
			state = 3;
			return new JMAtomicContentHandler();
		} else {
			state = 0;
		}
		return super.newContentHandler(pNamespaceURI, pLocalName);
	}

	/**
	 * Each list is created on first use. A record with two ordprodnbr children ends with a
	 * two-item list, and lists for absent children stay null.
	 */
	protected void processResultNode(ObservedHandler pHandler) throws SAXException {
		switch(state) {
			case 0:
				super.processResultNode(pHandler);
				break;
			case 2:
				if (myelem.eOrdquantity == null) {
					myelem.eOrdquantity = new ArrayList();
				}
				myelem.eOrdquantity.add(pHandler.getResultNode().toString());
				break;
			case 1:
				if (myelem.eOrdprodnbr == null) {
					myelem.eOrdprodnbr = new ArrayList();
				}
				myelem.eOrdprodnbr.add(pHandler.getResultNode().toString());
				break;
			case 3:
				if (myelem.eOrdprodacct == null) {
					myelem.eOrdprodacct = new ArrayList();
				}
				myelem.eOrdprodacct.add(pHandler.getResultNode().toString());
				break;
			default:
				throw new ValidationException("Invalid state: " + state);
		}
	}
}
