/*
 * Holds a seriestable element as a list of ClsSeriesrecord children. It writes them out as SAX
 * events, validates each one, and copies them deeply on clone.
 */
package com.zalvedex.customerservice.bean.xml.servpf;

public class ClsSeriestable extends de.ispsoft.jaxme.JMAnyElement {
	public static final String NAMESPACE_URI = "";
	public static final String LOCAL_NAME = "seriestable";
	public static final String[] PREFIX_LIST = new String[] {"", ""};
	/**
	 * Null until the handler adds the first record. It then holds ClsSeriesrecord objects in
	 * document order.
	 */
	public java.util.List eSeriesrecord;
	public ClsSeriestable() {
		super(NAMESPACE_URI, LOCAL_NAME);
	}
	public Object getElement(String pNamespaceURI, String pLocalName) {
		if ("".equals(pNamespaceURI)) {
			if ("seriesrecord".equals(pLocalName)) { return eSeriesrecord; }
		}
		return super.getElement(pNamespaceURI, pLocalName);
	}
	/**
	 * Runs the superclass check first, then validates each record with a context built from
	 * pContext and the name seriestable.
	 */
	public void validate(String pContext) throws de.ispsoft.jaxme.ValidationException {super.validate(pContext);
String myContext = getContext(pContext, "seriestable");
if (this.eSeriesrecord != null) { for (int i = 0;  i < this.eSeriesrecord.size();  i++) {
 ((de.ispsoft.jaxme.JMAnyElement) this.eSeriesrecord.get(i)).validate(myContext); } }
	}
	protected void childsToSAX(org.xml.sax.ContentHandler pHandler, de.ispsoft.jaxme.NamespaceSupport pNamespaceSupport) throws org.xml.sax.SAXException {
if (eSeriesrecord != null) { for (int i = 0;  i < eSeriesrecord.size();  i++) {
{ ClsSeriesrecord n = (ClsSeriesrecord) eSeriesrecord.get(i); if (n != null) { n.toSAX(pHandler, pNamespaceSupport, true);} } } }
		super.childsToSAX(pHandler, pNamespaceSupport);
	}
	/**
	 * Unlike the record's clone, each entry here is cloned as well, so a cloned table's records
	 * and their lists are separate from this table's.
	 */
	public Object clone() {
		ClsSeriestable clone = (ClsSeriestable) super.clone();
    if ( eSeriesrecord != null ) {
    	java.util.List list = new java.util.ArrayList() ;
      clone.eSeriesrecord = list;
    for ( int i = 0;  i < eSeriesrecord.size();  i++) {
      list.add(((ClsSeriesrecord) eSeriesrecord.get(i)).clone());
    }
    }
		return clone;
	}
	public String[] getPrefixList() { return PREFIX_LIST; }
}
