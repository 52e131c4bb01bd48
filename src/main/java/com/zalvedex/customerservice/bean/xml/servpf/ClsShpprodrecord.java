/*
 * Holds one shpprodrecord element as three lists of text values, one each for shpprodacct,
 * shpprodnbr and shpquantity children. It offers lookup by child name, SAX output, and a clone
 * whose lists are separate copies.
 */
package com.zalvedex.customerservice.bean.xml.servpf;

public class ClsShpprodrecord extends de.ispsoft.jaxme.JMAnyElement {
	public static final String NAMESPACE_URI = "";
	public static final String LOCAL_NAME = "shpprodrecord";
	public static final String[] PREFIX_LIST = new String[] {"", ""};
	/**
	 * Each list holds child texts as Strings in document order and stays null until that child
	 * first appears.
	 */
	public java.util.List eShpprodacct;
	public java.util.List eShpprodnbr;
	public java.util.List eShpquantity;
	public ClsShpprodrecord() {
		super(NAMESPACE_URI, LOCAL_NAME);
	}
	/**
	 * Only the exact empty namespace matches here, while the handler also accepts null. A match
	 * returns the live list, which may be null.
	 */
	public Object getElement(String pNamespaceURI, String pLocalName) {
		if ("".equals(pNamespaceURI)) {
			if ("shpquantity".equals(pLocalName)) { return eShpquantity; }
			if ("shpprodacct".equals(pLocalName)) { return eShpprodacct; }
			if ("shpprodnbr".equals(pLocalName)) { return eShpprodnbr; }
		}
		return super.getElement(pNamespaceURI, pLocalName);
	}
	/**
	 * Writes all shpprodacct children, then shpprodnbr, then shpquantity, skipping null entries.
	 * Interleaved input is therefore regrouped by name on output.
	 */
	protected void childsToSAX(org.xml.sax.ContentHandler pHandler, de.ispsoft.jaxme.NamespaceSupport pNamespaceSupport) throws org.xml.sax.SAXException {
if (eShpprodacct != null) { for (int i = 0;  i < eShpprodacct.size();  i++) {
{ String n = (String) eShpprodacct.get(i); if (n != null) { childToSAX("","shpprodacct", n, pHandler, pNamespaceSupport);} } } }
if (eShpprodnbr != null) { for (int i = 0;  i < eShpprodnbr.size();  i++) {
{ String n = (String) eShpprodnbr.get(i); if (n != null) { childToSAX("","shpprodnbr", n, pHandler, pNamespaceSupport);} } } }
if (eShpquantity != null) { for (int i = 0;  i < eShpquantity.size();  i++) {
{ String n = (String) eShpquantity.get(i); if (n != null) { childToSAX("","shpquantity", n, pHandler, pNamespaceSupport);} } } }
		super.childsToSAX(pHandler, pNamespaceSupport);
	}
	/**
	 * New ArrayLists hold the same String entries, so changes to a clone's lists do not reach this
	 * record.
	 */
	public Object clone() {
		ClsShpprodrecord clone = (ClsShpprodrecord) super.clone();
    if ( eShpprodacct != null ) {
    	java.util.List list = new java.util.ArrayList() ;
      clone.eShpprodacct = list;
    for ( int i = 0;  i < eShpprodacct.size();  i++) {
      list.add(eShpprodacct.get (i));
    }
    }
    if ( eShpprodnbr != null ) {
    	java.util.List list = new java.util.ArrayList() ;
      clone.eShpprodnbr = list;
    for ( int i = 0;  i < eShpprodnbr.size();  i++) {
      list.add(eShpprodnbr.get (i));
    }
    }
    if ( eShpquantity != null ) {
    	java.util.List list = new java.util.ArrayList() ;
      clone.eShpquantity = list;
    for ( int i = 0;  i < eShpquantity.size();  i++) {
      list.add(eShpquantity.get (i));
    }
    }
		return clone;
	}
	public String[] getPrefixList() { return PREFIX_LIST; }
}
