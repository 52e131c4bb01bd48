/*
 * Holds a magtable element as a list of ClsMagrecord children in the empty namespace, filled by
 * ClsMagtableHandler. validate, childsToSAX and clone each walk the list and pass the work on to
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

public class ClsMagtable extends JMAnyElement {
	public List eMagrecord;

	public Object getElement(String pNamespaceURI, String pLocalName) {
		// Returns the live list, which is null while no record has been added.
		if ("".equals(pNamespaceURI) && "magrecord".equals(pLocalName))
			return eMagrecord;
		return super.getElement(pNamespaceURI, pLocalName);
	}

	/**
	 * Runs the superclass checks first, then validates every record with a context built from
	 * pContext and magtable.
	 */
	public void validate(String pContext) throws ValidationException {
		super.validate(pContext);
		String _ctx = getContext(pContext, "magtable");
		if (eMagrecord != null)
			for (int i = 0; i < eMagrecord.size(); i++)
				((JMAnyElement) eMagrecord.get(i)).validate(_ctx);

	}

	/**
	 * Non-null records write themselves through toSAX in list order. The superclass children come
	 * after them.
	 */
	protected void childsToSAX(ContentHandler pHandler,
			NamespaceSupport pNamespaceSupport) throws SAXException {
		ClsMagrecord _tmp;
		if (eMagrecord != null)
			for (int i = 0; i < eMagrecord.size(); i++) {
				_tmp = (ClsMagrecord) eMagrecord.get(i);
				if (_tmp != null)
					_tmp.toSAX(pHandler, pNamespaceSupport, true);
			}

		super.childsToSAX(pHandler, pNamespaceSupport);
	}

	public ClsMagtable() {
		super("", "magtable");
	}

	/**
	 * Deep copy: each record is cloned, so the copy and this table share no record objects.
	 */
	public Object clone() {
		ClsMagtable result = (ClsMagtable) super.clone();
		if (eMagrecord != null) {
			result.eMagrecord = new ArrayList();
			for (int i = 0; i < eMagrecord.size(); i++)
				result.eMagrecord.add(((ClsMagrecord) eMagrecord.get(i))
						.clone());

		}
		return result;
	}

	public static final String NAMESPACE_URI = "";

	public static final String LOCAL_NAME = "magtable";

	public static final String[] PREFIX_LIST = { "", "" };

	public String[] getPrefixList() {
		return PREFIX_LIST;
	}
}
