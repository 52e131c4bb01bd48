/*
 * Builds a ClsRtnprodrecord from SAX events. newResultNode creates the record, and
 * newContentHandler gives each of the four known children a text handler and notes the target list
 * in state. processResultNode then appends that child's text to the chosen list. Since state is a
 * single field, each result is filed by the most recent newContentHandler choice.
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
 * SAX content handler for the XML schema element rtnprodrecord
 */
public class ClsRtnprodrecordHandler extends JMContentHandler {
	/**
	 * Assigned only by newResultNode, which has to run before any child result is processed, or
	 * the appends below hit a null record.
	 */
	private ClsRtnprodrecord myelem;
	/**
	 * 0 is an unknown child left to the superclass. 1 to 4 select the account, returned quantity,
	 * ordered quantity and number lists.
	 */
	protected int state;

	protected JMAnyElement newResultNode(String pNamespaceURI,
			String pLocalName) throws ValidationException {
		if ((pNamespaceURI == null ||
			 pNamespaceURI.length() == 0) &&
				"rtnprodrecord".equals(pLocalName)) {
			return myelem = new ClsRtnprodrecord();
		} else {
			throw new ValidationException("Cannot parse namespace = " +
				pNamespaceURI + ", local name = " + pLocalName);
		}
	}

	/**
	 * Null and empty namespaces are treated alike. For example, rtnprodnbr sets state 4 and gets
	 * an atomic handler whose result is the element's text.
	 */
	protected ObservedHandler newContentHandler(String pNamespaceURI,
			String pLocalName) throws SAXException {
		if ((pNamespaceURI == null  ||
			 pNamespaceURI.length() == 0)  &&  "rtnprodacct".equals(pLocalName)) {
			state = 1;
			return new JMAtomicContentHandler();
		} else if ((pNamespaceURI == null  ||  pNamespaceURI.length()==0)  &&  "rtnquantity".equals(pLocalName)) {
			state = 2;
			return new JMAtomicContentHandler();
		} else if ((pNamespaceURI == null  ||  pNamespaceURI.length()==0)  &&  "qtyordered".equals(pLocalName)) {
			state = 3;
			return new JMAtomicContentHandler();
		} else if ((pNamespaceURI == null  ||  pNamespaceURI.length()==0)  &&  "rtnprodnbr".equals(pLocalName)) {
			state = 4;
			return new JMAtomicContentHandler();
		} else {
			state = 0;
		}
		return super.newContentHandler(pNamespaceURI, pLocalName);
	}

	/**
	 * Lists are created on the first matching child. Two qtyordered children give a two-item list,
	 * and lists for absent children remain null.
	 */
	protected void processResultNode(ObservedHandler pHandler) throws SAXException {
		switch(state) {
			case 0:
				super.processResultNode(pHandler);
				break;
			case 2:
				if (myelem.eRtnquantity == null) {
					myelem.eRtnquantity = new ArrayList();
				}
				myelem.eRtnquantity.add(pHandler.getResultNode().toString());
				break;
			case 1:
				if (myelem.eRtnprodacct == null) {
					myelem.eRtnprodacct = new ArrayList();
				}
				myelem.eRtnprodacct.add(pHandler.getResultNode().toString());
				break;
			case 4:
				if (myelem.eRtnprodnbr == null) {
					myelem.eRtnprodnbr = new ArrayList();
				}
				myelem.eRtnprodnbr.add(pHandler.getResultNode().toString());
				break;
			case 3:
				if (myelem.eQtyordered == null) {
					myelem.eQtyordered = new ArrayList();
				}
				myelem.eQtyordered.add(pHandler.getResultNode().toString());
				break;
			default:
				throw new ValidationException("Invalid state: " + state);
		}
	}
}
