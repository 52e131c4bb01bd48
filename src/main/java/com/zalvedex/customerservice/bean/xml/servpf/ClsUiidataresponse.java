/*
 * Describes one XML element, "uiidataresponse", as a JaxMe element object that keeps each kind of
 * child element in its own list. Twenty-nine lists hold text values, and four lists hold nested
 * table elements of the types ClsSeriestable, ClsRtnprodtable, ClsOrdprodtable and
 * ClsShpprodtable. getElement finds a child list by namespace and local name. validate checks only
 * the four table lists, and childsToSAX writes every list out as SAX events in one fixed order.
 * clone copies each non-null list, cloning the nested tables and sharing the text values. Every
 * list field may be null, and every method checks for null before it uses a list.
 */
package com.zalvedex.customerservice.bean.xml.servpf;

import java.util.ArrayList;
import java.util.List;

/** A Java description of an XML element.
  */
public class ClsUiidataresponse extends de.ispsoft.jaxme.JMAnyElement {
    /**
     * Used two ways: getElement compares it to the requested namespace, and childsToSAX passes it
     * as the namespace of every text child it writes.
     */
    public static final String NAMESPACE_URI = "";
    /**
     * Passed to the superclass constructor as this element's name, and used by validate to build
     * the context handed to nested tables.
     */
    public static final String LOCAL_NAME = "uiidataresponse";
    /**
     * getPrefixList returns this static array itself, so every instance of the class hands out the
     * same array object.
     */
    public static final String[] PREFIX_LIST = new String[]{"",""};
    /**
     * This field and the following text lists up to eLstshipplan are written by childsToSAX with
     * each entry cast to String. An entry of any other type fails with ClassCastException when
     * written, and a null entry is skipped.
     */
    public List eLocatorid;
    public List eLookupsts;
    public List eNorstannbr;
    public List eReqacctnbr;
    public List eAcctnbr;
    public List eName;
    public List eAddress1;
    public List eAddress2;
    public List eAddress3;
    public List eCity;
    public List eStateabbr;
    public List eZipcode;
    public List eIntaddress;
    public List eAddrdate;
    public List eAcctstatus;
    public List eBalance;
    public List eAmtpaid;
    public List eLstpaydate;
    public List eLstpayamt;
    public List eLstpayplan;
    public List eOrderdate;
    public List eOrderamt;
    public List eLstrtndate;
    public List eLstrtnplan;
    public List eInvoicenbr;
    public List eLstrcvord;
    public List eLstrcvordplan;
    public List eLstshipdate;
    public List eLstshipplan;
    /**
     * This field and the next three table lists hold nested elements. childsToSAX and clone cast
     * each entry to the matching Cls type, and validate casts it to JMAnyElement.
     */
    public List eSeriestable;
    public List eRtnprodtable;
    public List eOrdprodtable;
    public List eShpprodtable;
    /**
     * Gives the superclass the fixed namespace and local name. Every list field starts out null
     * until a caller or parser assigns it.
     */
    public ClsUiidataresponse() {
        super(ClsUiidataresponse.NAMESPACE_URI, ClsUiidataresponse.LOCAL_NAME);
    }
    /**
     * Returns the field's own List object, not a copy, so callers that add to the result change
     * this element directly. It returns null when that list was never set. All 33 names are
     * distinct, so the order of the checks does not change the result. For example,
     * getElement(NAMESPACE_URI, "city") returns eCity.
     */
    public Object getElement(final String pNamespaceURI, final String pLocalName) {
        // A request for any other namespace skips the whole chain of name checks and goes straight
        // to the superclass.
        if (ClsUiidataresponse.NAMESPACE_URI.equals(pNamespaceURI)) {
            if ("lstshipplan".equals(pLocalName)) {
                return eLstshipplan;
            }
            if ("lstshipdate".equals(pLocalName)) {
                return eLstshipdate;
            }
            if ("orderamt".equals(pLocalName)) {
                return eOrderamt;
            }
            if ("locatorid".equals(pLocalName)) {
                return eLocatorid;
            }
            if ("acctnbr".equals(pLocalName)) {
                return eAcctnbr;
            }
            if ("lstpayplan".equals(pLocalName)) {
                return eLstpayplan;
            }
            if ("address1".equals(pLocalName)) {
                return eAddress1;
            }
            if ("acctstatus".equals(pLocalName)) {
                return eAcctstatus;
            }
            if ("orderdate".equals(pLocalName)) {
                return eOrderdate;
            }
            if ("address2".equals(pLocalName)) {
                return eAddress2;
            }
            if ("amtpaid".equals(pLocalName)) {
                return eAmtpaid;
            }
            if ("balance".equals(pLocalName)) {
                return eBalance;
            }
            if ("lstrtnplan".equals(pLocalName)) {
                return eLstrtnplan;
            }
            if ("shpprodtable".equals(pLocalName)) {
                return eShpprodtable;
            }
            if ("lstrcvord".equals(pLocalName)) {
                return eLstrcvord;
            }
            if ("lstpaydate".equals(pLocalName)) {
                return eLstpaydate;
            }
            if ("reqacctnbr".equals(pLocalName)) {
                return eReqacctnbr;
            }
            if ("ordprodtable".equals(pLocalName)) {
                return eOrdprodtable;
            }
            if ("seriestable".equals(pLocalName)) {
                return eSeriestable;
            }
            if ("name".equals(pLocalName)) {
                return eName;
            }
            if ("city".equals(pLocalName)) {
                return eCity;
            }
            if ("norstannbr".equals(pLocalName)) {
                return eNorstannbr;
            }
            if ("lstrcvordplan".equals(pLocalName)) {
                return eLstrcvordplan;
            }
            if ("lstpayamt".equals(pLocalName)) {
                return eLstpayamt;
            }
            if ("stateabbr".equals(pLocalName)) {
                return eStateabbr;
            }
            if ("invoicenbr".equals(pLocalName)) {
                return eInvoicenbr;
            }
            if ("rtnprodtable".equals(pLocalName)) {
                return eRtnprodtable;
            }
            if ("lookupsts".equals(pLocalName)) {
                return eLookupsts;
            }
            if ("address3".equals(pLocalName)) {
                return eAddress3;
            }
            if ("addrdate".equals(pLocalName)) {
                return eAddrdate;
            }
            if ("lstrtndate".equals(pLocalName)) {
                return eLstrtndate;
            }
            if ("zipcode".equals(pLocalName)) {
                return eZipcode;
            }
            if ("intaddress".equals(pLocalName)) {
                return eIntaddress;
            }
        }
        // Reached for a foreign namespace or an unknown local name, and leaves that lookup to the
        // superclass.
        return super.getElement(pNamespaceURI, pLocalName);
    }
    /**
     * The superclass is validated first, then each nested table in the order seriestable,
     * rtnprodtable, ordprodtable, shpprodtable. The text lists are not checked here at all. A
     * ValidationException from any child stops the method, so the tables after it are left
     * unchecked.
     */
    public void validate(java.lang.String pContext) throws de.ispsoft.jaxme.ValidationException {
        super.validate(pContext);
        // This context is built from the caller's context plus LOCAL_NAME and is given to every
        // nested table, so each one validates under this element's context.
        final String myContext = getContext(pContext, ClsUiidataresponse.LOCAL_NAME);
        // A null list and an empty list both do nothing.
        if (eSeriestable != null) {
            for (int i = 0;  i < eSeriestable.size();  i++) {
                ((de.ispsoft.jaxme.JMAnyElement) eSeriestable.get(i)).validate(myContext);
            }
        }
        if (eRtnprodtable != null) {
            for (int i = 0;  i < eRtnprodtable.size();  i++) {
                ((de.ispsoft.jaxme.JMAnyElement) eRtnprodtable.get(i)).validate(myContext);
            }
        }
        if (eOrdprodtable != null) {
            for (int i = 0;  i < eOrdprodtable.size();  i++) {
                ((de.ispsoft.jaxme.JMAnyElement) eOrdprodtable.get(i)).validate(myContext);
            }
        }
        if (eShpprodtable != null) {
            for (int i = 0;  i < eShpprodtable.size();  i++) {
                ((de.ispsoft.jaxme.JMAnyElement) eShpprodtable.get(i)).validate(myContext);
            }
        }
    }
    /**
     * The order of these blocks is the order of the child elements in the output, so moving a
     * block reorders the XML. Text children come first in field-declaration order, then the four
     * tables, then whatever the superclass adds. This order is not the same as the order of the
     * checks in getElement.
     */
    protected void childsToSAX(org.xml.sax.ContentHandler pHandler, de.ispsoft.jaxme.NamespaceSupport pNamespaceSupport) throws org.xml.sax.SAXException {
        if (eLocatorid != null) {
            for (int i = 0;  i < eLocatorid.size();  i++) {
                // The cast expects String. Each remaining entry becomes one "locatorid" child
                // through childToSAX.
                final String value = (String) eLocatorid.get(i);
                // Only this entry is skipped, not the rest of the list. For example, ["A", null,
                // "B"] produces two locatorid elements, "A" and then "B".
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "locatorid", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eLookupsts != null) {
            for (int i = 0;  i < eLookupsts.size();  i++) {
                final String value = (String) eLookupsts.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "lookupsts", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eNorstannbr != null) {
            for (int i = 0;  i < eNorstannbr.size();  i++) {
                final String value = (String) eNorstannbr.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "norstannbr", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eReqacctnbr != null) {
            for (int i = 0;  i < eReqacctnbr.size();  i++) {
                final String value = (String) eReqacctnbr.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "reqacctnbr", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eAcctnbr != null) {
            for (int i = 0;  i < eAcctnbr.size();  i++) {
                final String value = (String) eAcctnbr.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "acctnbr", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eName != null) {
            for (int i = 0;  i < eName.size();  i++) {
                final String value = (String) eName.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "name", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eAddress1 != null) {
            for (int i = 0;  i < eAddress1.size();  i++) {
                final String value = (String) eAddress1.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "address1", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eAddress2 != null) {
            for (int i = 0;  i < eAddress2.size();  i++) {
                final String value = (String) eAddress2.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "address2", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eAddress3 != null) {
            for (int i = 0;  i < eAddress3.size();  i++) {
                final String value = (String) eAddress3.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "address3", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eCity != null) {
            for (int i = 0;  i < eCity.size();  i++) {
                final String value = (String) eCity.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "city", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eStateabbr != null) {
            for (int i = 0;  i < eStateabbr.size();  i++) {
                final String value = (String) eStateabbr.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "stateabbr", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eZipcode != null) {
            for (int i = 0;  i < eZipcode.size();  i++) {
                final String value = (String) eZipcode.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "zipcode", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eIntaddress != null) {
            for (int i = 0;  i < eIntaddress.size();  i++) {
                final String value = (String) eIntaddress.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "intaddress", value, pHandler, pNamespaceSupport);
                }
            }
        }
        // Dates are written exactly as the strings stored in the list. Nothing here parses or
        // formats them.
        if (eAddrdate != null) {
            for (int i = 0;  i < eAddrdate.size();  i++) {
                final String value = (String) eAddrdate.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "addrdate", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eAcctstatus != null) {
            for (int i = 0;  i < eAcctstatus.size();  i++) {
                final String value = (String) eAcctstatus.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "acctstatus", value, pHandler, pNamespaceSupport);
                }
            }
        }
        // Amounts such as balance are also plain strings and are written unchanged. The code does
        // no number checks here.
        if (eBalance != null) {
            for (int i = 0;  i < eBalance.size();  i++) {
                final String value = (String) eBalance.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "balance", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eAmtpaid != null) {
            for (int i = 0;  i < eAmtpaid.size();  i++) {
                final String value = (String) eAmtpaid.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "amtpaid", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eLstpaydate != null) {
            for (int i = 0;  i < eLstpaydate.size();  i++) {
                final String value = (String) eLstpaydate.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "lstpaydate", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eLstpayamt != null) {
            for (int i = 0;  i < eLstpayamt.size();  i++) {
                final String value = (String) eLstpayamt.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "lstpayamt", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eLstpayplan != null) {
            for (int i = 0;  i < eLstpayplan.size();  i++) {
                final String value = (String) eLstpayplan.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "lstpayplan", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eOrderdate != null) {
            for (int i = 0;  i < eOrderdate.size();  i++) {
                final String value = (String) eOrderdate.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "orderdate", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eOrderamt != null) {
            for (int i = 0;  i < eOrderamt.size();  i++) {
                final String value = (String) eOrderamt.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "orderamt", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eLstrtndate != null) {
            for (int i = 0;  i < eLstrtndate.size();  i++) {
                final String value = (String) eLstrtndate.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "lstrtndate", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eLstrtnplan != null) {
            for (int i = 0;  i < eLstrtnplan.size();  i++) {
                final String value = (String) eLstrtnplan.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "lstrtnplan", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eInvoicenbr != null) {
            for (int i = 0;  i < eInvoicenbr.size();  i++) {
                final String value = (String) eInvoicenbr.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "invoicenbr", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eLstrcvord != null) {
            for (int i = 0;  i < eLstrcvord.size();  i++) {
                final String value = (String) eLstrcvord.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "lstrcvord", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eLstrcvordplan != null) {
            for (int i = 0;  i < eLstrcvordplan.size();  i++) {
                final String value = (String) eLstrcvordplan.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "lstrcvordplan", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eLstshipdate != null) {
            for (int i = 0;  i < eLstshipdate.size();  i++) {
                final String value = (String) eLstshipdate.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "lstshipdate", value, pHandler, pNamespaceSupport);
                }
            }
        }
        if (eLstshipplan != null) {
            for (int i = 0;  i < eLstshipplan.size();  i++) {
                final String value = (String) eLstshipplan.get(i);
                if (value != null) {
                    childToSAX(ClsUiidataresponse.NAMESPACE_URI, "lstshipplan", value, pHandler, pNamespaceSupport);
                }
            }
        }
        // Tables are written only after all 29 text lists, so in the output they always follow the
        // text children.
        if (eSeriestable != null) {
            for (int i = 0;  i < eSeriestable.size();  i++) {
                // The nested element writes itself through its own toSAX with the same handler and
                // namespace support. A null entry is skipped, just as it is for text values.
                final ClsSeriestable child = (ClsSeriestable) eSeriestable.get(i);
                if (child != null) {
                    child.toSAX(pHandler, pNamespaceSupport, true);
                }
            }
        }
        // Same pattern for the rtnprodtable entries, which follow all seriestable entries.
        if (eRtnprodtable != null) {
            for (int i = 0;  i < eRtnprodtable.size();  i++) {
                final ClsRtnprodtable child = (ClsRtnprodtable) eRtnprodtable.get(i);
                if (child != null) {
                    child.toSAX(pHandler, pNamespaceSupport, true);
                }
            }
        }
        if (eOrdprodtable != null) {
            for (int i = 0;  i < eOrdprodtable.size();  i++) {
                final ClsOrdprodtable child = (ClsOrdprodtable) eOrdprodtable.get(i);
                if (child != null) {
                    child.toSAX(pHandler, pNamespaceSupport, true);
                }
            }
        }
        // The shpprodtable entries are the last children written before the superclass's own
        // children.
        if (eShpprodtable != null) {
            for (int i = 0;  i < eShpprodtable.size();  i++) {
                final ClsShpprodtable child = (ClsShpprodtable) eShpprodtable.get(i);
                if (child != null) {
                    child.toSAX(pHandler, pNamespaceSupport, true);
                }
            }
        }
        // Called last, so any children the superclass writes come after every named child above.
        super.childsToSAX(pHandler, pNamespaceSupport);
    }
    /**
     * Starts from the superclass clone, then gives each non-null list a new ArrayList. A list that
     * is null here is left as super.clone produced it. The new lists let callers add or remove
     * entries in the clone without changing this element.
     */
    public Object clone() {
        final ClsUiidataresponse clone = (ClsUiidataresponse) super.clone();
        if (eLocatorid != null) {
            // Text entries are copied by reference into the new list. That is enough because they
            // are Strings, which cannot change.
            final List copy = new ArrayList();
            // The copy is assigned before it is filled. This works because the field and the local
            // variable refer to the same list.
            clone.eLocatorid = copy;
            for (int i = 0;  i < eLocatorid.size();  i++) {
                copy.add(eLocatorid.get(i));
            }
        }
        if (eLookupsts != null) {
            final List copy = new ArrayList();
            clone.eLookupsts = copy;
            for (int i = 0;  i < eLookupsts.size();  i++) {
                copy.add(eLookupsts.get(i));
            }
        }
        if (eNorstannbr != null) {
            final List copy = new ArrayList();
            clone.eNorstannbr = copy;
            for (int i = 0;  i < eNorstannbr.size();  i++) {
                copy.add(eNorstannbr.get(i));
            }
        }
        if (eReqacctnbr != null) {
            final List copy = new ArrayList();
            clone.eReqacctnbr = copy;
            for (int i = 0;  i < eReqacctnbr.size();  i++) {
                copy.add(eReqacctnbr.get(i));
            }
        }
        if (eAcctnbr != null) {
            final List copy = new ArrayList();
            clone.eAcctnbr = copy;
            for (int i = 0;  i < eAcctnbr.size();  i++) {
                copy.add(eAcctnbr.get(i));
            }
        }
        if (eName != null) {
            final List copy = new ArrayList();
            clone.eName = copy;
            for (int i = 0;  i < eName.size();  i++) {
                copy.add(eName.get(i));
            }
        }
        if (eAddress1 != null) {
            final List copy = new ArrayList();
            clone.eAddress1 = copy;
            for (int i = 0;  i < eAddress1.size();  i++) {
                copy.add(eAddress1.get(i));
            }
        }
        if (eAddress2 != null) {
            final List copy = new ArrayList();
            clone.eAddress2 = copy;
            for (int i = 0;  i < eAddress2.size();  i++) {
                copy.add(eAddress2.get(i));
            }
        }
        if (eAddress3 != null) {
            final List copy = new ArrayList();
            clone.eAddress3 = copy;
            for (int i = 0;  i < eAddress3.size();  i++) {
                copy.add(eAddress3.get(i));
            }
        }
        if (eCity != null) {
            final List copy = new ArrayList();
            clone.eCity = copy;
            for (int i = 0;  i < eCity.size();  i++) {
                copy.add(eCity.get(i));
            }
        }
        if (eStateabbr != null) {
            final List copy = new ArrayList();
            clone.eStateabbr = copy;
            for (int i = 0;  i < eStateabbr.size();  i++) {
                copy.add(eStateabbr.get(i));
            }
        }
        if (eZipcode != null) {
            final List copy = new ArrayList();
            clone.eZipcode = copy;
            for (int i = 0;  i < eZipcode.size();  i++) {
                copy.add(eZipcode.get(i));
            }
        }
        if (eIntaddress != null) {
            final List copy = new ArrayList();
            clone.eIntaddress = copy;
            for (int i = 0;  i < eIntaddress.size();  i++) {
                copy.add(eIntaddress.get(i));
            }
        }
        if (eAddrdate != null) {
            final List copy = new ArrayList();
            clone.eAddrdate = copy;
            for (int i = 0;  i < eAddrdate.size();  i++) {
                copy.add(eAddrdate.get(i));
            }
        }
        if (eAcctstatus != null) {
            final List copy = new ArrayList();
            clone.eAcctstatus = copy;
            for (int i = 0;  i < eAcctstatus.size();  i++) {
                copy.add(eAcctstatus.get(i));
            }
        }
        if (eBalance != null) {
            final List copy = new ArrayList();
            clone.eBalance = copy;
            for (int i = 0;  i < eBalance.size();  i++) {
                copy.add(eBalance.get(i));
            }
        }
        if (eAmtpaid != null) {
            final List copy = new ArrayList();
            clone.eAmtpaid = copy;
            for (int i = 0;  i < eAmtpaid.size();  i++) {
                copy.add(eAmtpaid.get(i));
            }
        }
        if (eLstpaydate != null) {
            final List copy = new ArrayList();
            clone.eLstpaydate = copy;
            for (int i = 0;  i < eLstpaydate.size();  i++) {
                copy.add(eLstpaydate.get(i));
            }
        }
        if (eLstpayamt != null) {
            final List copy = new ArrayList();
            clone.eLstpayamt = copy;
            for (int i = 0;  i < eLstpayamt.size();  i++) {
                copy.add(eLstpayamt.get(i));
            }
        }
        if (eLstpayplan != null) {
            final List copy = new ArrayList();
            clone.eLstpayplan = copy;
            for (int i = 0;  i < eLstpayplan.size();  i++) {
                copy.add(eLstpayplan.get(i));
            }
        }
        if (eOrderdate != null) {
            final List copy = new ArrayList();
            clone.eOrderdate = copy;
            for (int i = 0;  i < eOrderdate.size();  i++) {
                copy.add(eOrderdate.get(i));
            }
        }
        if (eOrderamt != null) {
            final List copy = new ArrayList();
            clone.eOrderamt = copy;
            for (int i = 0;  i < eOrderamt.size();  i++) {
                copy.add(eOrderamt.get(i));
            }
        }
        if (eLstrtndate != null) {
            final List copy = new ArrayList();
            clone.eLstrtndate = copy;
            for (int i = 0;  i < eLstrtndate.size();  i++) {
                copy.add(eLstrtndate.get(i));
            }
        }
        if (eLstrtnplan != null) {
            final List copy = new ArrayList();
            clone.eLstrtnplan = copy;
            for (int i = 0;  i < eLstrtnplan.size();  i++) {
                copy.add(eLstrtnplan.get(i));
            }
        }
        if (eInvoicenbr != null) {
            final List copy = new ArrayList();
            clone.eInvoicenbr = copy;
            for (int i = 0;  i < eInvoicenbr.size();  i++) {
                copy.add(eInvoicenbr.get(i));
            }
        }
        if (eLstrcvord != null) {
            final List copy = new ArrayList();
            clone.eLstrcvord = copy;
            for (int i = 0;  i < eLstrcvord.size();  i++) {
                copy.add(eLstrcvord.get(i));
            }
        }
        if (eLstrcvordplan != null) {
            final List copy = new ArrayList();
            clone.eLstrcvordplan = copy;
            for (int i = 0;  i < eLstrcvordplan.size();  i++) {
                copy.add(eLstrcvordplan.get(i));
            }
        }
        if (eLstshipdate != null) {
            final List copy = new ArrayList();
            clone.eLstshipdate = copy;
            for (int i = 0;  i < eLstshipdate.size();  i++) {
                copy.add(eLstshipdate.get(i));
            }
        }
        if (eLstshipplan != null) {
            final List copy = new ArrayList();
            clone.eLstshipplan = copy;
            for (int i = 0;  i < eLstshipplan.size();  i++) {
                copy.add(eLstshipplan.get(i));
            }
        }
        // Unlike the text lists, each table entry is copied through its own clone(), so changes to
        // a nested table in the clone do not reach this element.
        if (eSeriestable != null) {
            final List copy = new ArrayList();
            clone.eSeriestable = copy;
            for (int i = 0;  i < eSeriestable.size();  i++) {
                // The cast requires every entry to be a ClsSeriestable, and the same holds for the
                // matching Cls type in the blocks below.
                copy.add(((ClsSeriestable) eSeriestable.get(i)).clone());
            }
        }
        if (eRtnprodtable != null) {
            final List copy = new ArrayList();
            clone.eRtnprodtable = copy;
            for (int i = 0;  i < eRtnprodtable.size();  i++) {
                copy.add(((ClsRtnprodtable) eRtnprodtable.get(i)).clone());
            }
        }
        if (eOrdprodtable != null) {
            final List copy = new ArrayList();
            clone.eOrdprodtable = copy;
            for (int i = 0;  i < eOrdprodtable.size();  i++) {
                copy.add(((ClsOrdprodtable) eOrdprodtable.get(i)).clone());
            }
        }
        if (eShpprodtable != null) {
            final List copy = new ArrayList();
            clone.eShpprodtable = copy;
            for (int i = 0;  i < eShpprodtable.size();  i++) {
                copy.add(((ClsShpprodtable) eShpprodtable.get(i)).clone());
            }
        }
        // Returns the clone with fresh lists for every list that was non-null on this element.
        return clone;
    }
    /**
     * Returns the shared static PREFIX_LIST array, not a new array per call.
     */
    public java.lang.String[] getPrefixList() { return ClsUiidataresponse.PREFIX_LIST; }
    
}
