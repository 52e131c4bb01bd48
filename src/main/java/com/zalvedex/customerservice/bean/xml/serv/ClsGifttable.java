/*
 * Holds a gifttable element as a list of ClsGiftrecord children in the empty namespace, filled by
 * ClsGifttableHandler. validate, childsToSAX and clone each walk that list and pass the work on to
 * every record in it.
 */
package com.zalvedex.customerservice.bean.xml.serv;

import de.ispsoft.jaxme.JMAnyElement;
import de.ispsoft.jaxme.NamespaceSupport;
import de.ispsoft.jaxme.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class ClsGifttable extends JMAnyElement {
	public List eGiftrecord;

	public Object getElement(String pNamespaceURI, String pLocalName) {
		// Returns the live list, which is null if no record has been added.
		if ("".equals(pNamespaceURI) && "giftrecord".equals(pLocalName))
			return eGiftrecord;
		return super.getElement(pNamespaceURI, pLocalName);
	}

	/**
	 * Runs the superclass checks first, then validates each record with a context built from
	 * pContext and gifttable. Every entry must be a JMAnyElement.
	 */
	public void validate(String pContext) throws ValidationException {
		super.validate(pContext);
		String _ctx = getContext(pContext, "gifttable");
		if (eGiftrecord != null)
			for (int i = 0; i < eGiftrecord.size(); i++)
				((JMAnyElement) eGiftrecord.get(i)).validate(_ctx);

	}

	/**
	 * Each non-null record writes itself through toSAX, in list order. The superclass children
	 * follow the records.
	 */
	protected void childsToSAX(ContentHandler pHandler,
			NamespaceSupport pNamespaceSupport) throws SAXException {
		ClsGiftrecord _tmp;
		if (eGiftrecord != null)
			for (int i = 0; i < eGiftrecord.size(); i++) {
				_tmp = (ClsGiftrecord) eGiftrecord.get(i);
				if (_tmp != null)
					_tmp.toSAX(pHandler, pNamespaceSupport, true);
			}

		super.childsToSAX(pHandler, pNamespaceSupport);
	}

	public ClsGifttable() {
		super("", "gifttable");
	}

	/**
	 * Deep copy: every record is cloned as well, so the copy shares no record objects with this
	 * table.
	 */
	public Object clone() {
		ClsGifttable result = (ClsGifttable) super.clone();
		if (eGiftrecord != null) {
			result.eGiftrecord = new ArrayList();
			for (int i = 0; i < eGiftrecord.size(); i++)
				result.eGiftrecord.add(((ClsGiftrecord) eGiftrecord.get(i))
						.clone());

		}
		return result;
	}

	public static final String NAMESPACE_URI = "";

	public static final String LOCAL_NAME = "gifttable";

	public static final String[] PREFIX_LIST = { "", "" };

	public String[] getPrefixList() {
		return PREFIX_LIST;
	}
}
