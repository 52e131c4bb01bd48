/*
 * Holds one seriesrecord element as six lists of text values, one list per child element name, and
 * writes them back out as SAX events. A parse handler fills the lists, getElement returns each
 * list by child name, and childsToSAX emits the children grouped list by list. clone gives the
 * copy its own lists, so editing the copy's lists leaves this record unchanged.
 */
package com.zalvedex.customerservice.bean.xml.servpf;

public class ClsSeriesrecord extends de.ispsoft.jaxme.JMAnyElement {
	public static final String NAMESPACE_URI = "";
	public static final String LOCAL_NAME = "seriesrecord";
	public static final String[] PREFIX_LIST = new String[] {"", ""};
	/**
	 * Each list holds the String texts of repeated children of one name, in document order. A list
	 * stays null until the first such child is read, so callers must check for null first.
	 */
	public java.util.List ePlanacctnbr;
	public java.util.List ePlancode;
	public java.util.List ePlanstatus;
	public java.util.List ePlaninvoice;
	public java.util.List ePlanprodnbr;
	public java.util.List ePlanquantity;
	public ClsSeriesrecord() {
		super(NAMESPACE_URI, LOCAL_NAME);
	}
	/**
	 * Matches only the exact empty namespace, not null. A known name returns the live list itself,
	 * or null if no such child was read, and any other name goes to the superclass lookup.
	 */
	public Object getElement(String pNamespaceURI, String pLocalName) {
		if ("".equals(pNamespaceURI)) {
			if ("planquantity".equals(pLocalName)) { return ePlanquantity; }
			if ("planprodnbr".equals(pLocalName)) { return ePlanprodnbr; }
			if ("planstatus".equals(pLocalName)) { return ePlanstatus; }
			if ("plancode".equals(pLocalName)) { return ePlancode; }
			if ("planinvoice".equals(pLocalName)) { return ePlaninvoice; }
			if ("planacctnbr".equals(pLocalName)) { return ePlanacctnbr; }
		}
		return super.getElement(pNamespaceURI, pLocalName);
	}
	/**
	 * Children are written in a fixed order, all planacctnbr first and all planquantity last.
	 * Input where plancode and planstatus alternate therefore comes out regrouped by name. Null
	 * entries are skipped, and the superclass writes whatever it holds after these.
	 */
	protected void childsToSAX(org.xml.sax.ContentHandler pHandler, de.ispsoft.jaxme.NamespaceSupport pNamespaceSupport) throws org.xml.sax.SAXException {
if (ePlanacctnbr != null) { for (int i = 0;  i < ePlanacctnbr.size();  i++) {
{ String n = (String) ePlanacctnbr.get(i); if (n != null) { childToSAX("","planacctnbr", n, pHandler, pNamespaceSupport);} } } }
if (ePlancode != null) { for (int i = 0;  i < ePlancode.size();  i++) {
{ String n = (String) ePlancode.get(i); if (n != null) { childToSAX("","plancode", n, pHandler, pNamespaceSupport);} } } }
if (ePlanstatus != null) { for (int i = 0;  i < ePlanstatus.size();  i++) {
{ String n = (String) ePlanstatus.get(i); if (n != null) { childToSAX("","planstatus", n, pHandler, pNamespaceSupport);} } } }
if (ePlaninvoice != null) { for (int i = 0;  i < ePlaninvoice.size();  i++) {
{ String n = (String) ePlaninvoice.get(i); if (n != null) { childToSAX("","planinvoice", n, pHandler, pNamespaceSupport);} } } }
if (ePlanprodnbr != null) { for (int i = 0;  i < ePlanprodnbr.size();  i++) {
{ String n = (String) ePlanprodnbr.get(i); if (n != null) { childToSAX("","planprodnbr", n, pHandler, pNamespaceSupport);} } } }
if (ePlanquantity != null) { for (int i = 0;  i < ePlanquantity.size();  i++) {
{ String n = (String) ePlanquantity.get(i); if (n != null) { childToSAX("","planquantity", n, pHandler, pNamespaceSupport);} } } }
		super.childsToSAX(pHandler, pNamespaceSupport);
	}
	/**
	 * Each non-null list is rebuilt as a new ArrayList with the same String entries, so adding to
	 * or removing from a clone's list does not change this record's list.
	 */
	public Object clone() {
		ClsSeriesrecord clone = (ClsSeriesrecord) super.clone();
    if ( ePlanacctnbr != null ) {
    	java.util.List list = new java.util.ArrayList() ;
      clone.ePlanacctnbr = list;
    for ( int i = 0;  i < ePlanacctnbr.size();  i++) {
      list.add(ePlanacctnbr.get (i));
    }
    }
    if ( ePlancode != null ) {
    	java.util.List list = new java.util.ArrayList() ;
      clone.ePlancode = list;
    for ( int i = 0;  i < ePlancode.size();  i++) {
      list.add(ePlancode.get (i));
    }
    }
    if ( ePlanstatus != null ) {
    	java.util.List list = new java.util.ArrayList() ;
      clone.ePlanstatus = list;
    for ( int i = 0;  i < ePlanstatus.size();  i++) {
      list.add(ePlanstatus.get (i));
    }
    }
    if ( ePlaninvoice != null ) {
    	java.util.List list = new java.util.ArrayList() ;
      clone.ePlaninvoice = list;
    for ( int i = 0;  i < ePlaninvoice.size();  i++) {
      list.add(ePlaninvoice.get (i));
    }
    }
    if ( ePlanprodnbr != null ) {
    	java.util.List list = new java.util.ArrayList() ;
      clone.ePlanprodnbr = list;
    for ( int i = 0;  i < ePlanprodnbr.size();  i++) {
      list.add(ePlanprodnbr.get (i));
    }
    }
    if ( ePlanquantity != null ) {
    	java.util.List list = new java.util.ArrayList() ;
      clone.ePlanquantity = list;
    for ( int i = 0;  i < ePlanquantity.size();  i++) {
      list.add(ePlanquantity.get (i));
    }
    }
		return clone;
	}
	public String[] getPrefixList() { return PREFIX_LIST; }
}
