/*
 * Builds a ClsSeriesrecord from SAX parse events. newResultNode creates the record for the
 * seriesrecord element. newContentHandler gives each known child an atomic text handler and
 * records in state which child it is. processResultNode then uses that state to append the child's
 * text to the matching list. The two calls must come in pairs for each child, because state holds
 * only the latest child.
 */
package com.zalvedex.customerservice.bean.xml.servpf;

public class ClsSeriesrecordHandler extends de.ispsoft.jaxme.JMContentHandler {
	private ClsSeriesrecord myelem;
	/**
	 * Codes 1 to 6 stand for planquantity, planprodnbr, planstatus, plancode, planinvoice and
	 * planacctnbr. 0 means the child was passed to the superclass.
	 */
	protected int state;
	protected de.ispsoft.jaxme.JMAnyElement newResultNode(String pNamespaceURI, String pLocalName) throws de.ispsoft.jaxme.ValidationException {
		// A null namespace and an empty one both count as no namespace. Any other element is
		// rejected with a ValidationException.
		if (pNamespaceURI==null  ||  pNamespaceURI.length() == 0) {
			if ("seriesrecord".equals(pLocalName)) {
				myelem = new ClsSeriesrecord();
				return myelem;
			}
		}
		throw new de.ispsoft.jaxme.ValidationException("Cannot parse namespace = " + pNamespaceURI + ", local name = " + pLocalName);
	}
	protected de.ispsoft.jaxme.ObservedHandler newContentHandler(String pNamespaceURI, String pLocalName) throws org.xml.sax.SAXException {
		if (pNamespaceURI==null  ||  pNamespaceURI.length() == 0) {
			if ("planquantity".equals(pLocalName)) { state = 1;  return new de.ispsoft.jaxme.JMAtomicContentHandler(); }
			if ("planprodnbr".equals(pLocalName)) { state = 2;  return new de.ispsoft.jaxme.JMAtomicContentHandler(); }
			if ("planstatus".equals(pLocalName)) { state = 3;  return new de.ispsoft.jaxme.JMAtomicContentHandler(); }
			if ("plancode".equals(pLocalName)) { state = 4;  return new de.ispsoft.jaxme.JMAtomicContentHandler(); }
			if ("planinvoice".equals(pLocalName)) { state = 5;  return new de.ispsoft.jaxme.JMAtomicContentHandler(); }
			if ("planacctnbr".equals(pLocalName)) { state = 6;  return new de.ispsoft.jaxme.JMAtomicContentHandler(); }
		}
		state = 0;
		return super.newContentHandler(pNamespaceURI, pLocalName);
	}
	/**
	 * Needs myelem set by newResultNode first. For example, two plancode children with texts A1
	 * then B2 each set state to 4: the first call creates ePlancode and adds A1, and the second
	 * adds B2, giving [A1, B2].
	 */
	protected void processResultNode(de.ispsoft.jaxme.ObservedHandler pHandler) throws org.xml.sax.SAXException {
		switch(state) {
			case 0:
				super.processResultNode(pHandler);
				break;
		case 1: {
			if (myelem.ePlanquantity == null) { myelem.ePlanquantity = new java.util.ArrayList(); }
			myelem.ePlanquantity.add(pHandler.getResultNode().toString());
			break;
		}
		case 2: {
			if (myelem.ePlanprodnbr == null) { myelem.ePlanprodnbr = new java.util.ArrayList(); }
			myelem.ePlanprodnbr.add(pHandler.getResultNode().toString());
			break;
		}
		case 3: {
			if (myelem.ePlanstatus == null) { myelem.ePlanstatus = new java.util.ArrayList(); }
			myelem.ePlanstatus.add(pHandler.getResultNode().toString());
			break;
		}
		case 4: {
			if (myelem.ePlancode == null) { myelem.ePlancode = new java.util.ArrayList(); }
			myelem.ePlancode.add(pHandler.getResultNode().toString());
			break;
		}
		case 5: {
			if (myelem.ePlaninvoice == null) { myelem.ePlaninvoice = new java.util.ArrayList(); }
			myelem.ePlaninvoice.add(pHandler.getResultNode().toString());
			break;
		}
		case 6: {
			if (myelem.ePlanacctnbr == null) { myelem.ePlanacctnbr = new java.util.ArrayList(); }
			myelem.ePlanacctnbr.add(pHandler.getResultNode().toString());
			break;
		}
		default:
			throw new de.ispsoft.jaxme.ValidationException("Invalid state: " + state);
		}
	}
}
