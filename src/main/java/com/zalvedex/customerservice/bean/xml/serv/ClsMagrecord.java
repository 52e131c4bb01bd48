/*
 * Holds one magrecord element as five lists of text values, one list per child name, all in the
 * empty namespace. ClsMagrecordHandler appends to the lists while parsing. getElement looks a list
 * up by namespace and local name, and childsToSAX turns the values back into SAX events. clone
 * gives the copy its own lists holding the same strings.
 */
package com.zalvedex.customerservice.bean.xml.serv;

import de.ispsoft.jaxme.JMAnyElement;
import de.ispsoft.jaxme.NamespaceSupport;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class ClsMagrecord extends JMAnyElement {
	/**
	 * A list stays null until its first value is stored, and it grows by one entry for each
	 * repeated child element.
	 */
	public List eMagabbr;

	public List eServicests;

	public List eCreditsts;

	public List eExpiss;

	public List eExpdate;

	/**
	 * Returns the stored list itself, so edits to it change this record. A null result means no
	 * value of that name has been stored. A non-empty namespace or an unknown name goes to the
	 * superclass.
	 */
	public Object getElement(String pNamespaceURI, String pLocalName) {
		if ("".equals(pNamespaceURI)) {
			if ("servicests".equals(pLocalName))
				return eServicests;
			if ("expdate".equals(pLocalName))
				return eExpdate;
			if ("magabbr".equals(pLocalName))
				return eMagabbr;
			if ("creditsts".equals(pLocalName))
				return eCreditsts;
			if ("expiss".equals(pLocalName))
				return eExpiss;
		}
		return super.getElement(pNamespaceURI, pLocalName);
	}

	/**
	 * Output order is always magabbr, servicests, creditsts, expiss, expdate, unlike the order
	 * used by getElement and the handler. A record parsed as expdate then magabbr is written as
	 * magabbr then expdate. Null entries are skipped, and the superclass children follow.
	 */
	protected void childsToSAX(ContentHandler pHandler,
			NamespaceSupport pNamespaceSupport) throws SAXException {
		String _tmp;
		if (eMagabbr != null)
			for (int i = 0; i < eMagabbr.size(); i++) {
				_tmp = (String) eMagabbr.get(i);
				if (_tmp != null)
					childToSAX("", "magabbr", _tmp, pHandler,
							pNamespaceSupport);
			}

		if (eServicests != null)
			for (int i = 0; i < eServicests.size(); i++) {
				_tmp = (String) eServicests.get(i);
				if (_tmp != null)
					childToSAX("", "servicests", _tmp, pHandler,
							pNamespaceSupport);
			}

		if (eCreditsts != null)
			for (int i = 0; i < eCreditsts.size(); i++) {
				_tmp = (String) eCreditsts.get(i);
				if (_tmp != null)
					childToSAX("", "creditsts", _tmp, pHandler,
							pNamespaceSupport);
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

		super.childsToSAX(pHandler, pNamespaceSupport);
	}

	/**
	 * Sets the element to local name magrecord in the empty namespace, the same values as
	 * NAMESPACE_URI and LOCAL_NAME.
	 */
	public ClsMagrecord() {
		super("", "magrecord");
	}

	/**
	 * Each non-null list is rebuilt as a new ArrayList with the same String entries, so adding to
	 * or removing from the copy leaves this record unchanged.
	 */
	public Object clone() {
		ClsMagrecord result = (ClsMagrecord) super.clone();
		if (eMagabbr != null) {
			result.eMagabbr = new ArrayList();
			for (int i = 0; i < eMagabbr.size(); i++)
				result.eMagabbr.add(eMagabbr.get(i));

		}
		if (eServicests != null) {
			result.eServicests = new ArrayList();
			for (int i = 0; i < eServicests.size(); i++)
				result.eServicests.add(eServicests.get(i));

		}
		if (eCreditsts != null) {
			result.eCreditsts = new ArrayList();
			for (int i = 0; i < eCreditsts.size(); i++)
				result.eCreditsts.add(eCreditsts.get(i));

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
		return result;
	}

	public static final String NAMESPACE_URI = "";

	public static final String LOCAL_NAME = "magrecord";

	public static final String[] PREFIX_LIST = { "", "" };

	public String[] getPrefixList() {
		return PREFIX_LIST;
	}
}
