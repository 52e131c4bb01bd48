/*
 * Turns a SAX stream for a "uiidataresponse" element with no namespace into a ClsUiidataresponse
 * object whose fields are lists of child values. The framework first calls newResultNode for the
 * outer element, which checks its name and creates the object held in myelem. For each child
 * element, newContentHandler records in state which of 33 known names was seen and returns a
 * handler for it, and processResultNode reads that state when the child ends to add the child's
 * result to the matching list. Plain values are stored as strings, while the four table elements
 * are parsed by their own handlers and stored as objects. Because state and myelem are shared
 * fields, newResultNode must run before any child is processed, and each child's processResultNode
 * must follow its own newContentHandler call.
 */
package com.zalvedex.customerservice.bean.xml.servpf;

import de.ispsoft.jaxme.JMAnyElement;
import de.ispsoft.jaxme.JMAtomicContentHandler;
import de.ispsoft.jaxme.JMContentHandler;
import de.ispsoft.jaxme.ObservedHandler;
import de.ispsoft.jaxme.ValidationException;

import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * Because myelem and state are instance fields, one instance tracks one uiidataresponse at a time,
 * and a new call to newResultNode replaces the object being filled.
 */
public class ClsUiidataresponseHandler extends JMContentHandler {
  /**
   * The object being filled; newResultNode sets it, and processResultNode needs it set before any
   * child result arrives.
   */
  private ClsUiidataresponse myelem;
  /**
   * Code of the child element opened most recently: 1 to 33 for the names listed in
   * newContentHandler, or 0 for anything passed to the superclass. It is overwritten at every
   * child start, so it describes only the child whose result is processed next.
   */
  protected int state;
  public ClsUiidataresponseHandler() {
  }
  /**
   * Accepts only a root named uiidataresponse whose namespace is null or empty. Any other name, or
   * a namespaced uiidataresponse, throws a ValidationException that carries both values in its
   * message.
   */
  protected JMAnyElement newResultNode(String pNamespaceURI, String pLocalName) throws ValidationException {
    if (! (((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "uiidataresponse".equals(pLocalName)))) {
      throw new ValidationException(new StringBuffer().append("Cannot parse namespace = ").append(pNamespaceURI).append(", local name = ").append(pLocalName).toString());
    }
    // Kept in myelem as well as returned, because processResultNode adds every child value to this
    // same instance.
    myelem = new com.zalvedex.customerservice.bean.xml.servpf.ClsUiidataresponse();
    return myelem;
  }
  /**
   * Maps each child element name to a state code and to the handler that will parse it. Matching
   * uses equals, so it is exact and case-sensitive, and it is tried only when the namespace is
   * null or empty.
   */
  protected ObservedHandler newContentHandler(String pNamespaceURI, String pLocalName) throws SAXException {
    if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)) {
      if ("lstshipplan".equals(pLocalName)) {
        state = 1;
        // Simple text elements get an atomic handler, and processResultNode later stores the
        // string form of its result node.
        return new JMAtomicContentHandler();
      }
      if ("lstshipdate".equals(pLocalName)) {
        state = 2;
        return new JMAtomicContentHandler();
      }
      if ("orderamt".equals(pLocalName)) {
        state = 3;
        return new JMAtomicContentHandler();
      }
      if ("locatorid".equals(pLocalName)) {
        state = 4;
        return new JMAtomicContentHandler();
      }
      if ("acctnbr".equals(pLocalName)) {
        state = 5;
        return new JMAtomicContentHandler();
      }
      if ("lstpayplan".equals(pLocalName)) {
        state = 6;
        return new JMAtomicContentHandler();
      }
      if ("address1".equals(pLocalName)) {
        state = 7;
        return new JMAtomicContentHandler();
      }
      if ("acctstatus".equals(pLocalName)) {
        state = 8;
        return new JMAtomicContentHandler();
      }
      if ("orderdate".equals(pLocalName)) {
        state = 9;
        return new JMAtomicContentHandler();
      }
      if ("address2".equals(pLocalName)) {
        state = 10;
        return new JMAtomicContentHandler();
      }
      if ("amtpaid".equals(pLocalName)) {
        state = 11;
        return new JMAtomicContentHandler();
      }
      if ("balance".equals(pLocalName)) {
        state = 12;
        return new JMAtomicContentHandler();
      }
      if ("lstrtnplan".equals(pLocalName)) {
        state = 13;
        return new JMAtomicContentHandler();
      }
      // Table elements get a dedicated handler whose result is cast to ClsShpprodtable in case 14.
      // The same pairing holds for ordprodtable (18), seriestable (19) and rtnprodtable (27).
      if ("shpprodtable".equals(pLocalName)) {
        state = 14;
        return new ClsShpprodtableHandler();
      }
      if ("lstrcvord".equals(pLocalName)) {
        state = 15;
        return new JMAtomicContentHandler();
      }
      if ("lstpaydate".equals(pLocalName)) {
        state = 16;
        return new JMAtomicContentHandler();
      }
      if ("reqacctnbr".equals(pLocalName)) {
        state = 17;
        return new JMAtomicContentHandler();
      }
      if ("ordprodtable".equals(pLocalName)) {
        state = 18;
        return new ClsOrdprodtableHandler();
      }
      if ("seriestable".equals(pLocalName)) {
        state = 19;
        return new ClsSeriestableHandler();
      }
      if ("name".equals(pLocalName)) {
        state = 20;
        return new JMAtomicContentHandler();
      }
      if ("city".equals(pLocalName)) {
        state = 21;
        return new JMAtomicContentHandler();
      }
      if ("norstannbr".equals(pLocalName)) {
        state = 22;
        return new JMAtomicContentHandler();
      }
      if ("lstrcvordplan".equals(pLocalName)) {
        state = 23;
        return new JMAtomicContentHandler();
      }
      if ("lstpayamt".equals(pLocalName)) {
        state = 24;
        return new JMAtomicContentHandler();
      }
      if ("stateabbr".equals(pLocalName)) {
        state = 25;
        return new JMAtomicContentHandler();
      }
      if ("invoicenbr".equals(pLocalName)) {
        state = 26;
        return new JMAtomicContentHandler();
      }
      if ("rtnprodtable".equals(pLocalName)) {
        state = 27;
        return new ClsRtnprodtableHandler();
      }
      if ("lookupsts".equals(pLocalName)) {
        state = 28;
        return new JMAtomicContentHandler();
      }
      if ("address3".equals(pLocalName)) {
        state = 29;
        return new JMAtomicContentHandler();
      }
      if ("addrdate".equals(pLocalName)) {
        state = 30;
        return new JMAtomicContentHandler();
      }
      if ("lstrtndate".equals(pLocalName)) {
        state = 31;
        return new JMAtomicContentHandler();
      }
      if ("zipcode".equals(pLocalName)) {
        state = 32;
        return new JMAtomicContentHandler();
      }
      if ("intaddress".equals(pLocalName)) {
        state = 33;
        return new JMAtomicContentHandler();
      }
    }
    // Any unlisted name, and any element with a namespace, resets state to 0. processResultNode
    // then passes that result to the superclass instead of adding it to a field of myelem.
    state = 0;
    return super.newContentHandler(pNamespaceURI, pLocalName);
  }
  /**
   * Called when a child ends; it dispatches on the state left by the matching newContentHandler
   * call. Each case creates its list the first time that element appears. As a result, an element
   * that never appears leaves its field null rather than an empty list, and repeated elements are
   * appended in document order with duplicates kept.
   */
  protected void processResultNode(ObservedHandler pHandler) throws SAXException {
    switch (state) {
      // State 0 leaves unknown and namespaced children to JMContentHandler's own handling.
      case 0: super.processResultNode(pHandler);
        break;
      case 1:
        if (myelem.eLstshipplan == null) { myelem.eLstshipplan = new ArrayList();}
        myelem.eLstshipplan.add(pHandler.getResultNode().toString());
        break;
      case 2:
        if (myelem.eLstshipdate == null) { myelem.eLstshipdate = new ArrayList();}
        myelem.eLstshipdate.add(pHandler.getResultNode().toString());
        break;
      case 3:
        // Example: for two orderamt children, the first call finds eOrderamt null, creates it and
        // adds the first result's string form. The second call appends to the same list, which
        // leaves two entries in document order.
        if (myelem.eOrderamt == null) { myelem.eOrderamt = new ArrayList();}
        myelem.eOrderamt.add(pHandler.getResultNode().toString());
        break;
      case 4:
        if (myelem.eLocatorid == null) { myelem.eLocatorid = new ArrayList();}
        myelem.eLocatorid.add(pHandler.getResultNode().toString());
        break;
      case 5:
        if (myelem.eAcctnbr == null) { myelem.eAcctnbr = new ArrayList();}
        myelem.eAcctnbr.add(pHandler.getResultNode().toString());
        break;
      case 6:
        if (myelem.eLstpayplan == null) { myelem.eLstpayplan = new ArrayList();}
        myelem.eLstpayplan.add(pHandler.getResultNode().toString());
        break;
      case 7:
        if (myelem.eAddress1 == null) { myelem.eAddress1 = new ArrayList();}
        myelem.eAddress1.add(pHandler.getResultNode().toString());
        break;
      case 8:
        if (myelem.eAcctstatus == null) { myelem.eAcctstatus = new ArrayList();}
        myelem.eAcctstatus.add(pHandler.getResultNode().toString());
        break;
      case 9:
        if (myelem.eOrderdate == null) { myelem.eOrderdate = new ArrayList();}
        myelem.eOrderdate.add(pHandler.getResultNode().toString());
        break;
      case 10:
        if (myelem.eAddress2 == null) { myelem.eAddress2 = new ArrayList();}
        myelem.eAddress2.add(pHandler.getResultNode().toString());
        break;
      case 11:
        if (myelem.eAmtpaid == null) { myelem.eAmtpaid = new ArrayList();}
        myelem.eAmtpaid.add(pHandler.getResultNode().toString());
        break;
      case 12:
        if (myelem.eBalance == null) { myelem.eBalance = new ArrayList();}
        myelem.eBalance.add(pHandler.getResultNode().toString());
        break;
      case 13:
        if (myelem.eLstrtnplan == null) { myelem.eLstrtnplan = new ArrayList();}
        myelem.eLstrtnplan.add(pHandler.getResultNode().toString());
        break;
      case 14:
        if (myelem.eShpprodtable == null) { myelem.eShpprodtable = new ArrayList();}
        // Table results are stored as the node object itself after a cast, not as a string, so the
        // nested handler's result must be a ClsShpprodtable or the cast throws ClassCastException.
        myelem.eShpprodtable.add((com.zalvedex.customerservice.bean.xml.servpf.ClsShpprodtable) pHandler.getResultNode());
        break;
      case 15:
        if (myelem.eLstrcvord == null) { myelem.eLstrcvord = new ArrayList();}
        myelem.eLstrcvord.add(pHandler.getResultNode().toString());
        break;
      case 16:
        if (myelem.eLstpaydate == null) { myelem.eLstpaydate = new ArrayList();}
        myelem.eLstpaydate.add(pHandler.getResultNode().toString());
        break;
      case 17:
        if (myelem.eReqacctnbr == null) { myelem.eReqacctnbr = new ArrayList();}
        myelem.eReqacctnbr.add(pHandler.getResultNode().toString());
        break;
      case 18:
        if (myelem.eOrdprodtable == null) { myelem.eOrdprodtable = new ArrayList();}
        myelem.eOrdprodtable.add((com.zalvedex.customerservice.bean.xml.servpf.ClsOrdprodtable) pHandler.getResultNode());
        break;
      case 19:
        if (myelem.eSeriestable == null) { myelem.eSeriestable = new ArrayList();}
        myelem.eSeriestable.add((com.zalvedex.customerservice.bean.xml.servpf.ClsSeriestable) pHandler.getResultNode());
        break;
      case 20:
        if (myelem.eName == null) { myelem.eName = new ArrayList();}
        myelem.eName.add(pHandler.getResultNode().toString());
        break;
      case 21:
        if (myelem.eCity == null) { myelem.eCity = new ArrayList();}
        myelem.eCity.add(pHandler.getResultNode().toString());
        break;
      case 22:
        if (myelem.eNorstannbr == null) { myelem.eNorstannbr = new ArrayList();}
        myelem.eNorstannbr.add(pHandler.getResultNode().toString());
        break;
      case 23:
        if (myelem.eLstrcvordplan == null) { myelem.eLstrcvordplan = new ArrayList();}
        myelem.eLstrcvordplan.add(pHandler.getResultNode().toString());
        break;
      case 24:
        if (myelem.eLstpayamt == null) { myelem.eLstpayamt = new ArrayList();}
        myelem.eLstpayamt.add(pHandler.getResultNode().toString());
        break;
      case 25:
        if (myelem.eStateabbr == null) { myelem.eStateabbr = new ArrayList();}
        myelem.eStateabbr.add(pHandler.getResultNode().toString());
        break;
      case 26:
        if (myelem.eInvoicenbr == null) { myelem.eInvoicenbr = new ArrayList();}
        myelem.eInvoicenbr.add(pHandler.getResultNode().toString());
        break;
      case 27:
        if (myelem.eRtnprodtable == null) { myelem.eRtnprodtable = new ArrayList();}
        myelem.eRtnprodtable.add((com.zalvedex.customerservice.bean.xml.servpf.ClsRtnprodtable) pHandler.getResultNode());
        break;
      case 28:
        if (myelem.eLookupsts == null) { myelem.eLookupsts = new ArrayList();}
        myelem.eLookupsts.add(pHandler.getResultNode().toString());
        break;
      case 29:
        if (myelem.eAddress3 == null) { myelem.eAddress3 = new ArrayList();}
        myelem.eAddress3.add(pHandler.getResultNode().toString());
        break;
      case 30:
        if (myelem.eAddrdate == null) { myelem.eAddrdate = new ArrayList();}
        myelem.eAddrdate.add(pHandler.getResultNode().toString());
        break;
      case 31:
        if (myelem.eLstrtndate == null) { myelem.eLstrtndate = new ArrayList();}
        myelem.eLstrtndate.add(pHandler.getResultNode().toString());
        break;
      case 32:
        if (myelem.eZipcode == null) { myelem.eZipcode = new ArrayList();}
        myelem.eZipcode.add(pHandler.getResultNode().toString());
        break;
      case 33:
        if (myelem.eIntaddress == null) { myelem.eIntaddress = new ArrayList();}
        myelem.eIntaddress.add(pHandler.getResultNode().toString());
        break;
      // Reached only when state holds a value outside 0 to 33, which newContentHandler never
      // assigns; the bad value is reported in a ValidationException.
      default:
        throw new ValidationException(new StringBuffer().append("Invalid state: ").append(state).toString());
    }
  }
}
