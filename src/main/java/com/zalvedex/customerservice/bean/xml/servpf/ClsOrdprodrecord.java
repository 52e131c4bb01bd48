/*
 * Holds one ordprodrecord element as three lists of strings, one list per child element name, and
 * writes them back out as SAX events. ClsOrdprodrecordHandler fills the lists while parsing.
 * getElement reads a list by name, childsToSAX serialises the lists, and clone copies them. A list
 * stays null until its first child is seen, so every reader checks for null before using it.
 */
package com.zalvedex.customerservice.bean.xml.servpf;

import de.ispsoft.jaxme.JMAnyElement;
import de.ispsoft.jaxme.NamespaceSupport;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Class for the XML schema element ordprodrecord
 */
public class ClsOrdprodrecord extends JMAnyElement {

	/** The namespace URI for local name "ordprodrecord"*/
	public static final String NAMESPACE_URI = "";
	/** The local name "ordprodrecord"*/
	public static final String LOCAL_NAME = "ordprodrecord";	
	/** The prefix list */
	public static final String[] PREFIX_LIST = { "", "" };

	/**
	 * Each list holds the text of every child with that name, in document order. Null means no
	 * such child was parsed or set.
	 */
	public List eOrdprodacct;
	public List eOrdprodnbr;
	public List eOrdquantity;

	public ClsOrdprodrecord() {
		super(NAMESPACE_URI, LOCAL_NAME);
	}

	/**
	 * Only the exact empty namespace string matches, so a null namespace falls through to the
	 * superclass lookup. The list returned is the live field, not a copy.
	 */
	public Object getElement(String pNamespaceURI, String pLocalName) {
		if ("".equals(pNamespaceURI)  &&  "ordprodnbr".equals(pLocalName)) {
			return eOrdprodnbr;
		}
		if ("".equals(pNamespaceURI)  &&  "ordquantity".equals(pLocalName)) {
			return eOrdquantity;
		}
		if ("".equals(pNamespaceURI)  &&  "ordprodacct".equals(pLocalName)) {
			return eOrdprodacct;
		}
		return super.getElement(pNamespaceURI, pLocalName);
	}

	/**
	 * Output order is fixed at account, number, quantity, whatever order the children were parsed
	 * in. Null entries are skipped, and children kept by the superclass are written last.
	 */
	protected void childsToSAX(ContentHandler pHandler,
			NamespaceSupport pNamespaceSupport) throws SAXException {
		if (eOrdprodacct != null) {
			for (int i = 0;  i < eOrdprodacct.size();  i++) {
				String e = (String) eOrdprodacct.get(i);
				if (e != null) {
					childToSAX("", "ordprodacct",e, pHandler, pNamespaceSupport);
				}
			}
		}
		if (eOrdprodnbr != null) {
			for (int i = 0;  i < eOrdprodnbr.size();  i++) {
				String e = (String) eOrdprodnbr.get(i);
				if (e != null) {
					childToSAX("", "ordprodnbr", e, pHandler, pNamespaceSupport);
				}
			}
		}
		if (eOrdquantity != null) {
			for (int i = 0;  i < eOrdquantity.size();  i++) {
				String e = (String) eOrdquantity.get(i);
				if (e != null) {
					childToSAX("", "ordquantity", e, pHandler, pNamespaceSupport);
				}
			}
		}
		super.childsToSAX(pHandler, pNamespaceSupport);
	}

	/**
	 * Each copy gets a new ArrayList holding the same String references, so adding to or removing
	 * from the clone's lists leaves this record untouched.
	 */
	public Object clone() {
		ClsOrdprodrecord result = (ClsOrdprodrecord) super.clone();
		if (eOrdprodacct != null) {
			List pCopy= new ArrayList();
			result.eOrdprodacct = pCopy;
			for (int i = 0;  i < eOrdprodacct.size();  i++) {
				((ArrayList) pCopy).add(eOrdprodacct.get(i));
			}
		}
		if (eOrdprodnbr != null) {
			List pCopy= new ArrayList();
			result.eOrdprodnbr = pCopy;
			for (int i = 0;  i < eOrdprodnbr.size();  i++) {
				((ArrayList) pCopy).add(eOrdprodnbr.get(i));
			}
		}
		if (eOrdquantity != null) {
			List pCopy= new ArrayList();
			result.eOrdquantity = pCopy;
			for (int i = 0;  i < eOrdquantity.size();  i++) {
				((ArrayList) pCopy).add(eOrdquantity.get(i));
			}
		}
		return result;
	}

	public String[] getPrefixList() {
		return PREFIX_LIST;
	}
}
