/*
 * Holds an rtnprodtable element as a list of ClsRtnprodrecord children and supports lookup by
 * name, recursive validation, SAX output and deep cloning. ClsRtnprodtableHandler fills the list
 * during parsing, and the list is null until a record is added.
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
 * Class for the XML schema element rtnprodtable
 */
public class ClsRtnprodtable extends JMAnyElement {

	/** The namespace URI for local name "rtnprodtable"*/
	public static final String NAMESPACE_URI = "";
	/** The local name "rtnprodtable"*/
	public static final String LOCAL_NAME = "rtnprodtable";	
	/** The prefix list */
	public static final String[] PREFIX_LIST = { "", "" };

	/**
	 * Entries are ClsRtnprodrecord objects. childsToSAX and clone cast them to that type, while
	 * validate casts them only to JMAnyElement.
	 */
	public List eRtnprodrecord;

	public ClsRtnprodtable() {
		super(NAMESPACE_URI, LOCAL_NAME);
	}

	public Object getElement(String pNamespaceURI, String pLocalName) {
		if ("".equals(pNamespaceURI)  &&  "rtnprodrecord".equals(pLocalName)) {
			return eRtnprodrecord;
		}
		return super.getElement(pNamespaceURI, pLocalName);
	}

	/**
	 * Runs the superclass check first. It then validates each record with a context that
	 * getContext derives from the given context and this table's name.
	 */
	public void validate(String pContext) throws ValidationException {
		super.validate(pContext);
		String myContext = getContext(pContext, "rtnprodtable");

		if (eRtnprodrecord != null) {
			for (int i = 0;  i < eRtnprodrecord.size();  i++) {
				((JMAnyElement) eRtnprodrecord.get(i)).validate(myContext);
			}
		}
	}

	/**
	 * Each non-null record writes itself as a complete element, in list order, ahead of any
	 * children kept by the superclass.
	 */
	protected void childsToSAX(ContentHandler pHandler,
			NamespaceSupport pNamespaceSupport) throws SAXException {
		if (eRtnprodrecord != null) {
			for (int i = 0;  i < eRtnprodrecord.size();  i++) {
				ClsRtnprodrecord e = (ClsRtnprodrecord) eRtnprodrecord.get(i);
				if (e != null) {
					e.toSAX(pHandler, pNamespaceSupport, true);
				}
			}
		}
		super.childsToSAX(pHandler, pNamespaceSupport);
	}

	/**
	 * Each record is cloned as well as the list, so the copy and this table share no record
	 * objects.
	 */
	public Object clone() {
		ClsRtnprodtable result = (ClsRtnprodtable) super.clone();
		if (eRtnprodrecord != null) {
			List pCopy= new ArrayList();
			result.eRtnprodrecord = pCopy;
			for (int i = 0;  i < eRtnprodrecord.size();  i++) {
				((ArrayList) pCopy).add(((ClsRtnprodrecord) eRtnprodrecord.get(i)).clone());
			}
		}
		return result;
	}

	public String[] getPrefixList() {
		return PREFIX_LIST;
	}
}
