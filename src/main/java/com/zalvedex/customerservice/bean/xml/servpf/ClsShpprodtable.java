/*
 * Holds a shpprodtable element as a list of ClsShpprodrecord children. It writes them out as SAX
 * events, validates each one, and copies them deeply on clone.
 */
package com.zalvedex.customerservice.bean.xml.servpf;

public class ClsShpprodtable extends de.ispsoft.jaxme.JMAnyElement {
	public static final String NAMESPACE_URI = "";
	public static final String LOCAL_NAME = "shpprodtable";
	public static final String[] PREFIX_LIST = new String[] {"", ""};
	/**
	 * Null until the handler adds the first record. It then holds ClsShpprodrecord objects in
	 * document order.
	 */
	public java.util.List eShpprodrecord;
	public ClsShpprodtable() {
		super(NAMESPACE_URI, LOCAL_NAME);
	}
	public Object getElement(String pNamespaceURI, String pLocalName) {
		if ("".equals(pNamespaceURI)) {
			if ("shpprodrecord".equals(pLocalName)) { return eShpprodrecord; }
		}
		return super.getElement(pNamespaceURI, pLocalName);
	}
	/**
	 * Runs the superclass check first, then validates each record with a context built from
	 * pContext and the name shpprodtable.
	 */
	public void validate(String pContext) throws de.ispsoft.jaxme.ValidationException {super.validate(pContext);
String myContext = getContext(pContext, "shpprodtable");
if (this.eShpprodrecord != null) { for (int i = 0;  i < this.eShpprodrecord.size();  i++) {
 ((de.ispsoft.jaxme.JMAnyElement) this.eShpprodrecord.get(i)).validate(myContext); } }
	}
	protected void childsToSAX(org.xml.sax.ContentHandler pHandler, de.ispsoft.jaxme.NamespaceSupport pNamespaceSupport) throws org.xml.sax.SAXException {
if (eShpprodrecord != null) { for (int i = 0;  i < eShpprodrecord.size();  i++) {
{ ClsShpprodrecord n = (ClsShpprodrecord) eShpprodrecord.get(i); if (n != null) { n.toSAX(pHandler, pNamespaceSupport, true);} } } }
		super.childsToSAX(pHandler, pNamespaceSupport);
	}
	/**
	 * Each record is cloned too, so a cloned table's records and their three lists are separate
	 * from this table's.
	 */
	public Object clone() {
		ClsShpprodtable clone = (ClsShpprodtable) super.clone();
    if ( eShpprodrecord != null ) {
    	java.util.List list = new java.util.ArrayList() ;
      clone.eShpprodrecord = list;
    for ( int i = 0;  i < eShpprodrecord.size();  i++) {
      list.add(((ClsShpprodrecord) eShpprodrecord.get(i)).clone());
    }
    }
		return clone;
	}
	public String[] getPrefixList() { return PREFIX_LIST; }
}
