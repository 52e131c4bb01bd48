/*
 * Parses a seriestable element into a ClsSeriestable. Each seriesrecord child goes to a new
 * ClsSeriesrecordHandler, and the finished record is appended to the table's list. Any other child
 * goes to the superclass.
 */
package com.zalvedex.customerservice.bean.xml.servpf;

public class ClsSeriestableHandler extends de.ispsoft.jaxme.JMContentHandler {
	private ClsSeriestable myelem;
	/**
	 * 1 means the current child is a seriesrecord, and 0 means it was passed to the superclass.
	 */
	protected int state;
	protected de.ispsoft.jaxme.JMAnyElement newResultNode(String pNamespaceURI, String pLocalName) throws de.ispsoft.jaxme.ValidationException {
		if (pNamespaceURI==null  ||  pNamespaceURI.length() == 0) {
			if ("seriestable".equals(pLocalName)) {
				myelem = new ClsSeriestable();
				return myelem;
			}
		}
		throw new de.ispsoft.jaxme.ValidationException("Cannot parse namespace = " + pNamespaceURI + ", local name = " + pLocalName);
	}
	protected de.ispsoft.jaxme.ObservedHandler newContentHandler(String pNamespaceURI, String pLocalName) throws org.xml.sax.SAXException {
		if (pNamespaceURI==null  ||  pNamespaceURI.length() == 0) {
			if ("seriesrecord".equals(pLocalName)) { state = 1;  return new ClsSeriesrecordHandler(); }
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
			if (myelem.eSeriesrecord == null) { myelem.eSeriesrecord = new java.util.ArrayList(); }
			// The cast holds because state 1 is set only when the child handler is a
			// ClsSeriesrecordHandler, whose result node is the ClsSeriesrecord it created.
			myelem.eSeriesrecord.add((ClsSeriesrecord) pHandler.getResultNode());
			break;
		}
		default:
			throw new de.ispsoft.jaxme.ValidationException("Invalid state: " + state);
		}
	}
}
