/*
 * Holds one rtnprodrecord element as four lists of strings, one per child element name, and writes
 * them back out as SAX events. ClsRtnprodrecordHandler fills the lists while parsing. getElement
 * returns a list by name, childsToSAX serialises the lists, and clone copies them. Each list stays
 * null until its first child arrives, so all readers check for null first.
 */
package com.zalvedex.customerservice.bean.xml.servpf;

import de.ispsoft.jaxme.JMAnyElement;
import de.ispsoft.jaxme.NamespaceSupport;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Class for the XML schema element rtnprodrecord
 */
public class ClsRtnprodrecord extends JMAnyElement {

	/** The namespace URI for local name "rtnprodrecord"*/
	public static final String NAMESPACE_URI = "";
	/** The local name "rtnprodrecord"*/
	public static final String LOCAL_NAME = "rtnprodrecord";	
	/** The prefix list */
	public static final String[] PREFIX_LIST = { "", "" };

	/**
	 * Each list keeps the text of every child with that name, in the order parsed. Null means none
	 * was seen or set.
	 */
	public List eRtnprodacct;
	public List eRtnprodnbr;
	public List eQtyordered;
	public List eRtnquantity;

	public ClsRtnprodrecord() {
		super(NAMESPACE_URI, LOCAL_NAME);
	}

	/**
	 * Matches only the exact empty namespace string, so a null namespace goes to the superclass
	 * lookup. The list returned is the field itself, so changes to it change this record.
	 */
	public Object getElement(String pNamespaceURI, String pLocalName) {
		if ("".equals(pNamespaceURI)  &&  "rtnprodacct".equals(pLocalName)) {
			return eRtnprodacct;
		}
		if ("".equals(pNamespaceURI)  &&  "rtnquantity".equals(pLocalName)) {
			return eRtnquantity;
		}
		if ("".equals(pNamespaceURI)  &&  "qtyordered".equals(pLocalName)) {
			return eQtyordered;
		}
		if ("".equals(pNamespaceURI)  &&  "rtnprodnbr".equals(pLocalName)) {
			return eRtnprodnbr;
		}
		return super.getElement(pNamespaceURI, pLocalName);
	}

	/**
	 * Output order is fixed at account, number, ordered quantity, then returned quantity, no
	 * matter how the input was ordered. For example, a record parsed as rtnquantity then
	 * rtnprodacct is written with rtnprodacct first. Null entries are skipped, and superclass
	 * children follow last.
	 */
	protected void childsToSAX(ContentHandler pHandler,
			NamespaceSupport pNamespaceSupport) throws SAXException {
		if (eRtnprodacct != null) {
			for (int i = 0;  i < eRtnprodacct.size();  i++) {
				String e = (String) eRtnprodacct.get(i);
				if (e != null) {
					childToSAX("", "rtnprodacct", e, pHandler, pNamespaceSupport);
				}
			}
		}
		if (eRtnprodnbr != null) {
			for (int i = 0;  i < eRtnprodnbr.size();  i++) {
				String e = (String) eRtnprodnbr.get(i);
				if (e != null) {
					childToSAX("", "rtnprodnbr", e, pHandler, pNamespaceSupport);
				}
			}
		}
		if (eQtyordered != null) {
			for (int i = 0;  i < eQtyordered.size();  i++) {
				String e = (String) eQtyordered.get(i);
				if (e != null) {
					childToSAX("", "qtyordered", e, pHandler, pNamespaceSupport);
				}
			}
		}
		if (eRtnquantity != null) {
			for (int i = 0;  i < eRtnquantity.size();  i++) {
				String e = (String) eRtnquantity.get(i);
				if (e != null) {
					childToSAX("", "rtnquantity", e, pHandler, pNamespaceSupport);
				}
			}
		}
		super.childsToSAX(pHandler, pNamespaceSupport);
	}

	/**
	 * New ArrayLists hold the same String references, so the clone's lists can be changed without
	 * touching this record's lists.
	 */
	public Object clone() {
		ClsRtnprodrecord result = (ClsRtnprodrecord) super.clone();
		if (eRtnprodacct != null) {
			List pCopy= new ArrayList();
			result.eRtnprodacct = pCopy;
			for (int i = 0;  i < eRtnprodacct.size();  i++) {
				((ArrayList) pCopy).add(eRtnprodacct.get(i));
			}
		}
		if (eRtnprodnbr != null) {
			List pCopy= new ArrayList();
			result.eRtnprodnbr = pCopy;
			for (int i = 0;  i < eRtnprodnbr.size();  i++) {
				((ArrayList) pCopy).add(eRtnprodnbr.get(i));
			}
		}
		if (eQtyordered != null) {
			List pCopy= new ArrayList();
			result.eQtyordered = pCopy;
			for (int i = 0;  i < eQtyordered.size();  i++) {
				((ArrayList) pCopy).add(eQtyordered.get(i));
			}
		}
		if (eRtnquantity != null) {
			List pCopy= new ArrayList();
			result.eRtnquantity = pCopy;
			for (int i = 0;  i < eRtnquantity.size();  i++) {
				((ArrayList) pCopy).add(eRtnquantity.get(i));
			}
		}
		return result;
	}

	public String[] getPrefixList() {
		return PREFIX_LIST;
	}
}
