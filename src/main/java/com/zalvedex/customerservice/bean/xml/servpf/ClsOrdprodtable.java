/*
 * Holds an ordprodtable element as a list of ClsOrdprodrecord children and supports lookup by
 * name, recursive validation, SAX output and deep cloning. ClsOrdprodtableHandler fills the list
 * during parsing, and the list stays null while no record has been added.
 */
package com.zalvedex.customerservice.bean.xml.servpf;

import de.ispsoft.jaxme.JMAnyElement;
import de.ispsoft.jaxme.NamespaceSupport;
import de.ispsoft.jaxme.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Class for the XML schema element ordprodtable
 */
public class ClsOrdprodtable extends JMAnyElement {

	/** The namespace URI for local name "ordprodtable"*/
	public static final String NAMESPACE_URI = "";
	/** The local name "ordprodtable"*/
	public static final String LOCAL_NAME = "ordprodtable";	
	/** The prefix list */
	public static final String[] PREFIX_LIST = { "", "" };

	/**
	 * Entries are ClsOrdprodrecord objects. childsToSAX and clone cast them to that type, while
	 * validate casts them only to JMAnyElement.
	 */
	public List eOrdprodrecord;

	public ClsOrdprodtable() {
		super(NAMESPACE_URI, LOCAL_NAME);
	}

	public Object getElement(String pNamespaceURI, String pLocalName) {
		if ("".equals(pNamespaceURI)  &&  "ordprodrecord".equals(pLocalName)) {
			return eOrdprodrecord;
		}
		return super.getElement(pNamespaceURI, pLocalName);
	}

	/**
	 * Validates this element first. It then passes each record a context that getContext derives
	 * from the given context and this table's name.
	 */
	public void validate(String pContext) throws ValidationException {
		super.validate(pContext);
		String myContext = getContext(pContext, "ordprodtable");

		if (eOrdprodrecord != null) {
			for (int i = 0;  i < eOrdprodrecord.size();  i++) {
				((JMAnyElement) eOrdprodrecord.get(i)).validate(myContext);
			}
		}
	}

	/**
	 * Each non-null record writes itself as a whole element, in list order, before any children
	 * kept by the superclass.
	 */
	protected void childsToSAX(ContentHandler pHandler,
			NamespaceSupport pNamespaceSupport) throws SAXException {
		if (eOrdprodrecord != null) {
			for (int i = 0;  i < eOrdprodrecord.size();  i++) {
				ClsOrdprodrecord e = (ClsOrdprodrecord) eOrdprodrecord.get(i);
				if (e != null) {
					e.toSAX(pHandler, pNamespaceSupport, true);
				}
			}
		}
		super.childsToSAX(pHandler, pNamespaceSupport);
	}

	/**
	 * Unlike the record's string lists, each record here is cloned too, so the copy shares no
	 * record objects with this table.
	 */
	public Object clone() {
		ClsOrdprodtable result = (ClsOrdprodtable) super.clone();
		if (eOrdprodrecord != null) {
			List pCopy= new ArrayList();
			result.eOrdprodrecord = pCopy;
			for (int i = 0;  i < eOrdprodrecord.size();  i++) {
				((ArrayList) pCopy).add(((ClsOrdprodrecord) eOrdprodrecord.get(i)).clone());
			}
		}
		return result;
	}

	public String[] getPrefixList() {
		return PREFIX_LIST;
	}
}
