/*
 * Parses a shpprodtable element into a ClsShpprodtable. Each shpprodrecord child goes to a new
 * ClsShpprodrecordHandler, and the finished record is appended to the table's list. Any other
 * child goes to the superclass.
 */
package com.zalvedex.customerservice.bean.xml.servpf;

public class ClsShpprodtableHandler extends de.ispsoft.jaxme.JMContentHandler {
	private ClsShpprodtable myelem;
	/**
	 * 1 means the current child is a shpprodrecord, and 0 means it was passed to the superclass.
	 */
	protected int state;
	protected de.ispsoft.jaxme.JMAnyElement newResultNode(String pNamespaceURI, String pLocalName) throws de.ispsoft.jaxme.ValidationException {
		if (pNamespaceURI==null  ||  pNamespaceURI.length() == 0) {
			if ("shpprodtable".equals(pLocalName)) {
				myelem = new ClsShpprodtable();
				return myelem;
			}
		}
		throw new de.ispsoft.jaxme.ValidationException("Cannot parse namespace = " + pNamespaceURI + ", local name = " + pLocalName);
	}
	protected de.ispsoft.jaxme.ObservedHandler newContentHandler(String pNamespaceURI, String pLocalName) throws org.xml.sax.SAXException {
		if (pNamespaceURI==null  ||  pNamespaceURI.length() == 0) {
			if ("shpprodrecord".equals(pLocalName)) { state = 1;  return new ClsShpprodrecordHandler(); }
		}
		state = 0;
		return super.newContentHandler(pNamespaceURI, pLocalName);
	}
	protected void processResultNode(de.ispsoft.jaxme.ObservedHandler pHandler) throws org.xml.sax.SAXException {
		switch(state) {
			case 0:
				super.processResultNode(pHandler);
				break;
		case 1: {
			if (myelem.eShpprodrecord == null) { myelem.eShpprodrecord = new java.util.ArrayList(); }
			// The cast holds because state 1 is set only when the child handler is a
			// ClsShpprodrecordHandler, whose result node is the ClsShpprodrecord it created.
			myelem.eShpprodrecord.add((ClsShpprodrecord) pHandler.getResultNode());
			break;
		}
		default:
			throw new de.ispsoft.jaxme.ValidationException("Invalid state: " + state);
		}
	}
}
