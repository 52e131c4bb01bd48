/*
 * Holds one giftrecord element as five lists of text values, one list per child element name, all
 * in the empty namespace. ClsGiftrecordHandler appends to the lists while parsing. getElement
 * looks a list up by namespace and local name, and childsToSAX turns the stored values back into
 * SAX events. clone gives the copy its own lists, so adding to or removing from them leaves this
 * record unchanged.
 */
package com.zalvedex.customerservice.bean.xml.serv;

import de.ispsoft.jaxme.JMAnyElement;
import de.ispsoft.jaxme.NamespaceSupport;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class ClsGiftrecord extends JMAnyElement {
	/**
	 * Each list stays null until its first value is stored, and it gains one entry for every
	 * repeat of that child element.
	 */
	public List eName;

	public List eExpiss;

	public List eExpdate;

	public List eGftordnbr;

	public List eBalance;

	/**
	 * Returns the stored list itself rather than a copy, so edits through the result change this
	 * record. A null result means no value of that name has been stored yet. A non-empty namespace
	 * or an unknown name goes to the superclass.
	 */
	public Object getElement(String pNamespaceURI, String pLocalName) {
		if ("".equals(pNamespaceURI)) {
			if ("gftordnbr".equals(pLocalName)) {
				return eGftordnbr;
			} else if ("balance".equals(pLocalName)) {
				return eBalance;
			} else if ("expdate".equals(pLocalName)) {
				return eExpdate;
			} else if ("expiss".equals(pLocalName)) {
				return eExpiss;
			} else if ("name".equals(pLocalName)) {
				return eName;
			}
		}
		return super.getElement(pNamespaceURI, pLocalName);
	}

	/**
	 * Children are always written in the order name, expiss, expdate, gftordnbr, balance, whatever
	 * order they were parsed in. A record read as balance then name is written as name then
	 * balance. Null list entries are skipped, and the superclass children come after all five
	 * groups.
	 */
	protected void childsToSAX(ContentHandler pHandler,
			NamespaceSupport pNamespaceSupport) throws SAXException {
		String _tmp;
		if (eName != null)
			for (int i = 0; i < eName.size(); i++) {
				_tmp = (String) eName.get(i);
				if (_tmp != null)
					childToSAX("", "name", _tmp, pHandler, pNamespaceSupport);
			}

		if (eExpiss != null)
			for (int i = 0; i < eExpiss.size(); i++) {
				_tmp = (String) eExpiss.get(i);
				if (_tmp != null)
					childToSAX("", "expiss", _tmp, pHandler, pNamespaceSupport);
			}

		if (eExpdate != null)
			for (int i = 0; i < eExpdate.size(); i++) {
				_tmp = (String) eExpdate.get(i);
				if (_tmp != null)
					childToSAX("", "expdate", _tmp, pHandler,
							pNamespaceSupport);
			}

		if (eGftordnbr != null)
			for (int i = 0; i < eGftordnbr.size(); i++) {
				_tmp = (String) eGftordnbr.get(i);
				if (_tmp != null)
					childToSAX("", "gftordnbr", _tmp, pHandler,
							pNamespaceSupport);
			}

		if (eBalance != null)
			for (int i = 0; i < eBalance.size(); i++) {
				_tmp = (String) eBalance.get(i);
				if (_tmp != null)
					childToSAX("", "balance", _tmp, pHandler,
							pNamespaceSupport);
			}

		super.childsToSAX(pHandler, pNamespaceSupport);
	}

	/**
	 * Fixes the element to local name giftrecord in the empty namespace, the same values as
	 * NAMESPACE_URI and LOCAL_NAME.
	 */
	public ClsGiftrecord() {
		super("", "giftrecord");
	}

	/**
	 * Each non-null list is rebuilt as a new ArrayList holding the same String entries. A null
	 * list stays as super.clone left it.
	 */
	public Object clone() {
		ClsGiftrecord result = (ClsGiftrecord) super.clone();
		if (eName != null) {
			result.eName = new ArrayList();
			for (int i = 0; i < eName.size(); i++)
				result.eName.add(eName.get(i));
		}
		if (eExpiss != null) {
			result.eExpiss = new ArrayList();
			for (int i = 0; i < eExpiss.size(); i++)
				result.eExpiss.add(eExpiss.get(i));
		}
		if (eExpdate != null) {
			result.eExpdate = new ArrayList();
			for (int i = 0; i < eExpdate.size(); i++)
				result.eExpdate.add(eExpdate.get(i));
		}
		if (eGftordnbr != null) {
			result.eGftordnbr = new ArrayList();
			for (int i = 0; i < eGftordnbr.size(); i++)
				result.eGftordnbr.add(eGftordnbr.get(i));
		}
		if (eBalance != null) {
			result.eBalance = new ArrayList();
			for (int i = 0; i < eBalance.size(); i++)
				result.eBalance.add(eBalance.get(i));
		}
		return result;
	}

	public static final String NAMESPACE_URI = "";

	public static final String LOCAL_NAME = "giftrecord";

	public static final String[] PREFIX_LIST = { "", "" };

	public String[] getPrefixList() {
		return PREFIX_LIST;
	}
}
