/*
 * Fills a ClsShpprodrecord while parsing. Each known child gets an atomic text handler and a state
 * code, and processResultNode appends that child's text to the list the code selects.
 */
package com.zalvedex.customerservice.bean.xml.servpf;

public class ClsShpprodrecordHandler extends de.ispsoft.jaxme.JMContentHandler {
	private ClsShpprodrecord myelem;
	/**
	 * 1 is shpquantity, 2 is shpprodacct, 3 is shpprodnbr, and 0 is a child handed to the
	 * superclass. The value describes only the latest child.
	 */
	protected int state;
	protected de.ispsoft.jaxme.JMAnyElement newResultNode(String pNamespaceURI, String pLocalName) throws de.ispsoft.jaxme.ValidationException {
		if (pNamespaceURI==null  ||  pNamespaceURI.length() == 0) {
			if ("shpprodrecord".equals(pLocalName)) {
				myelem = new ClsShpprodrecord();
				return myelem;
			}
		}
		throw new de.ispsoft.jaxme.ValidationException("Cannot parse namespace = " + pNamespaceURI + ", local name = " + pLocalName);
	}
	protected de.ispsoft.jaxme.ObservedHandler newContentHandler(String pNamespaceURI, String pLocalName) throws org.xml.sax.SAXException {
		if (pNamespaceURI==null  ||  pNamespaceURI.length() == 0) {
			if ("shpquantity".equals(pLocalName)) { state = 1;  return new de.ispsoft.jaxme.JMAtomicContentHandler(); }
			if ("shpprodacct".equals(pLocalName)) { state = 2;  return new de.ispsoft.jaxme.JMAtomicContentHandler(); }
			if ("shpprodnbr".equals(pLocalName)) { state = 3;  return new de.ispsoft.jaxme.JMAtomicContentHandler(); }
		}
		// An unknown child resets state to 0, so its result goes to the superclass instead of into
		// the list of an earlier child.
		state = 0;
		return super.newContentHandler(pNamespaceURI, pLocalName);
	}
	/**
	 * Needs myelem set by newResultNode first. For example, a shpquantity child with text 5 sets
	 * state 1, so this creates eShpquantity if it is null and adds 5.
	 */
	protected void processResultNode(de.ispsoft.jaxme.ObservedHandler pHandler) throws org.xml.sax.SAXException {
		switch(state) {
			case 0:
				super.processResultNode(pHandler);
				break;
		case 1: {
			if (myelem.eShpquantity == null) { myelem.eShpquantity = new java.util.ArrayList(); }
			myelem.eShpquantity.add(pHandler.getResultNode().toString());
			break;
		}
		case 2: {
			if (myelem.eShpprodacct == null) { myelem.eShpprodacct = new java.util.ArrayList(); }
			myelem.eShpprodacct.add(pHandler.getResultNode().toString());
			break;
		}
		case 3: {
			if (myelem.eShpprodnbr == null) { myelem.eShpprodnbr = new java.util.ArrayList(); }
			myelem.eShpprodnbr.add(pHandler.getResultNode().toString());
			break;
		}
		default:
			throw new de.ispsoft.jaxme.ValidationException("Invalid state: " + state);
		}
	}
}
