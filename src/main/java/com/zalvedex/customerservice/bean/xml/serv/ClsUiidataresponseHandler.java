/*
 * Builds one ClsUiidataresponse object from a SAX parse of an un-namespaced "uiidataresponse"
 * element, acting as the content handler for that element. newResultNode checks the element name
 * and creates the result object. newContentHandler is then consulted for each child element: it
 * picks a handler for the child and records which child it saw in the shared state field. When
 * that child finishes, processResultNode reads state to decide which list on the result object
 * receives the child's value. Most children are stored as text; "gifttable" and "magtable" are
 * stored as typed objects built by their own handlers.
 */
package com.zalvedex.customerservice.bean.xml.serv;

/**
 * Each instance builds a single result object; the three overridden hooks share myelem and state
 * and carry no other fields.
 */
public class ClsUiidataresponseHandler extends de.ispsoft.jaxme.JMContentHandler {
  /**
   * Result object created by newResultNode and filled in by processResultNode. It is null until
   * newResultNode has run. Cases 1 to 77 of processResultNode dereference it, so newResultNode
   * must run before any recognised child is processed.
   */
  private ClsUiidataresponse myelem;
  /**
   * Code for the child element most recently chosen in newContentHandler. 0 means the child was
   * handed to the base class. 1 to 77 each stand for exactly one local name and one list field on
   * myelem, and the same number is used in both methods.
   */
  protected int state;
  /**
   * Accepts only the root element this handler is built for and returns the fresh object that all
   * later child values are written into.
   */
  protected de.ispsoft.jaxme.JMAnyElement newResultNode(final String pNamespaceURI, final String pLocalName) throws de.ispsoft.jaxme.ValidationException {
    // Because && binds tighter than ||, this reads as (namespace is non-empty) or (name is not
    // "uiidataresponse"). For example, namespace "" with name "uiidataresponse" gives false ||
    // false, so parsing goes on. Namespace null with the same name is also accepted. Namespace
    // "urn:x" with any name, or no namespace with name "UiiDataResponse", is rejected, because
    // equals is case-sensitive.
    if (pNamespaceURI != null  &&  pNamespaceURI.length() > 0  ||  !"uiidataresponse".equals(pLocalName)) {
      // String concatenation prints a null namespace as "null". For example, a null namespace with
      // name "foo" yields "Cannot parse namespace = null, local name = foo".
      throw new de.ispsoft.jaxme.ValidationException("Cannot parse namespace = " + pNamespaceURI + ", local name = " + pLocalName);
    }
    // A new object replaces any earlier one held by this handler, and all of its list fields start
    // unset, so values from an earlier parse cannot leak into this one.
    myelem = new ClsUiidataresponse();
    // The caller receives the same reference that processResultNode later fills in, so values
    // added after this return are visible through it.
    return myelem;
  }
  /**
   * Chooses a handler for one child element and, as a side effect, sets state so that
   * processResultNode can later file that child's result. Every test is an exact, case-sensitive
   * equals on the local name. As a result, the order of the tests does not change which branch
   * matches, even for names that share a prefix.
   */
  protected de.ispsoft.jaxme.ObservedHandler newContentHandler(final String pNamespaceURI, final String pLocalName) throws org.xml.sax.SAXException {
    // A child with a non-empty namespace skips every name test below and falls through to state 0,
    // even if its local name is one listed here.
    if (pNamespaceURI == null || pNamespaceURI.length() == 0) {
      // State 1 pairs with case 1 in processResultNode, which appends to eTerm3yr; each later
      // branch follows the same number-to-case pairing.
      if ("term3yr".equals(pLocalName)) {
        state = 1;
        // A new handler is created for every child, so two consecutive "term3yr" children are each
        // read by their own handler instance.
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("ordsetcode".equals(pLocalName)) {
        state = 2;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("curisssrv".equals(pLocalName)) {
        state = 3;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("curisselg".equals(pLocalName)) {
        state = 4;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      // "orderamt" gets the plain atomic handler like most names here; its value is later stored
      // as text rather than as a number.
      if ("orderamt".equals(pLocalName)) {
        state = 5;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("unpdgftordnbr".equals(pLocalName)) {
        state = 6;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("extexpiss".equals(pLocalName)) {
        state = 7;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("paidexpire".equals(pLocalName)) {
        state = 8;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("expire2yr".equals(pLocalName)) {
        state = 9;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("crdcanmenu".equals(pLocalName)) {
        state = 10;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("address1".equals(pLocalName)) {
        state = 11;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("eligiblesw".equals(pLocalName)) {
        state = 12;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      // "gifttable" is one of only two children given a structured handler. Case 13 casts its
      // result to ClsGifttable, so ClsGifttableHandler must produce that type or the cast fails
      // with ClassCastException.
      if ("gifttable".equals(pLocalName)) {
        state = 13;
        return new ClsGifttableHandler();
      }
      if ("orderdate".equals(pLocalName)) {
        state = 14;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("address2".equals(pLocalName)) {
        state = 15;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("lastissdte".equals(pLocalName)) {
        state = 16;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("balance".equals(pLocalName)) {
        state = 17;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      // Exact match on "term" only. "term1yr", "term2yr" and "term3yr" have their own branches
      // with states 35, 47 and 1, so each feeds its own list.
      if ("term".equals(pLocalName)) {
        state = 18;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("autorenew".equals(pLocalName)) {
        state = 19;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("nbradjust".equals(pLocalName)) {
        state = 20;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("expdate".equals(pLocalName)) {
        state = 21;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("reqacctnbr".equals(pLocalName)) {
        state = 22;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("lstisselg".equals(pLocalName)) {
        state = 23;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("actrecips".equals(pLocalName)) {
        state = 24;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("gftbalance".equals(pLocalName)) {
        state = 25;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("nxtlstisssrv".equals(pLocalName)) {
        state = 26;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("lstissavl".equals(pLocalName)) {
        state = 27;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      // The second structured child. Case 28 casts the result of ClsMagtableHandler to ClsMagtable
      // and keeps the objects in the order the elements appear.
      if ("magtable".equals(pLocalName)) {
        state = 28;
        return new ClsMagtableHandler();
      }
      if ("lstpayamt".equals(pLocalName)) {
        state = 29;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("servicests".equals(pLocalName)) {
        state = 30;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("lstisssrv".equals(pLocalName)) {
        state = 31;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("curissavl".equals(pLocalName)) {
        state = 32;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("agencycde".equals(pLocalName)) {
        state = 33;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("effiss".equals(pLocalName)) {
        state = 34;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("term1yr".equals(pLocalName)) {
        state = 35;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("giftcount".equals(pLocalName)) {
        state = 36;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("nxtlstissavl".equals(pLocalName)) {
        state = 37;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("expire3yr".equals(pLocalName)) {
        state = 38;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("zipcode".equals(pLocalName)) {
        state = 39;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("paidexpdte".equals(pLocalName)) {
        state = 40;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("cofamenu".equals(pLocalName)) {
        state = 41;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("origorddate".equals(pLocalName)) {
        state = 42;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("nxtlstisselg".equals(pLocalName)) {
        state = 43;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("issremain".equals(pLocalName)) {
        state = 44;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("locatorid".equals(pLocalName)) {
        state = 45;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("acctnbr".equals(pLocalName)) {
        state = 46;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("term2yr".equals(pLocalName)) {
        state = 47;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("lastiss".equals(pLocalName)) {
        state = 48;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("dockey".equals(pLocalName)) {
        state = 49;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("alrpaymenu".equals(pLocalName)) {
        state = 50;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("unpdordernbr".equals(pLocalName)) {
        state = 51;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("lstpaydate".equals(pLocalName)) {
        state = 52;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("nbrrpliss".equals(pLocalName)) {
        state = 53;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("gftprmkey".equals(pLocalName)) {
        state = 54;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("expiremenu".equals(pLocalName)) {
        state = 55;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("ccpaymenu".equals(pLocalName)) {
        state = 56;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      // "name" matches only the exact local name; a child such as "Name" or "custname" reaches the
      // state 0 fallback instead.
      if ("name".equals(pLocalName)) {
        state = 57;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("city".equals(pLocalName)) {
        state = 58;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("value1yr".equals(pLocalName)) {
        state = 59;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("norstannbr".equals(pLocalName)) {
        state = 60;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("promkey".equals(pLocalName)) {
        state = 61;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      // "value" (state 62) is distinct from "value1yr", "value2yr" and "value3yr" (states 59, 66
      // and 73); each value lands in a different list.
      if ("value".equals(pLocalName)) {
        state = 62;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("ngbalance".equals(pLocalName)) {
        state = 63;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("tmsrenewed".equals(pLocalName)) {
        state = 64;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("stateabbr".equals(pLocalName)) {
        state = 65;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("value2yr".equals(pLocalName)) {
        state = 66;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("expire1yr".equals(pLocalName)) {
        state = 67;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("subdnrordnbr".equals(pLocalName)) {
        state = 68;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("expiss".equals(pLocalName)) {
        state = 69;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("alrrenmenu".equals(pLocalName)) {
        state = 70;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("curissltdt".equals(pLocalName)) {
        state = 71;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("nbrext".equals(pLocalName)) {
        state = 72;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("value3yr".equals(pLocalName)) {
        state = 73;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("lookupsts".equals(pLocalName)) {
        state = 74;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("lstorddate".equals(pLocalName)) {
        state = 75;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      if ("addrdate".equals(pLocalName)) {
        state = 76;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
      // Highest state used here. A new child name needs a new unused number here plus a matching
      // case in processResultNode. Without the case, the new number reaches the default branch and
      // the parse fails with ValidationException.
      if ("intaddress".equals(pLocalName)) {
        state = 77;
        return new de.ispsoft.jaxme.JMAtomicContentHandler();
      }
    }
    // Reset so that a leftover value from the previous child cannot send an unrecognised child's
    // result into the wrong list. For example, after "zipcode" set 39, an unknown "Zipcode" child
    // sets 0 here.
    state = 0;
 // Every child not matched above, whether by name or because of its namespace, is passed to the
 // base class with state 0.
 return super.newContentHandler(pNamespaceURI, pLocalName);
  }
  /**
   * Files one finished child's result into myelem, using the state recorded for that child to pick
   * the target. Cases 1 to 77 all follow one pattern: create the list on first use, then append.
   * Only cases 13 and 28 store objects; the rest store text.
   */
  protected void processResultNode(de.ispsoft.jaxme.ObservedHandler pHandler) throws org.xml.sax.SAXException {
    // Depends on state still holding the value that newContentHandler set for this same child; the
    // field is not reset between the two calls.
    switch(state) {
      case 0:
        // State 0 means this handler did not recognise the child, so its result is left to the
        // base class and nothing is written to myelem.
        super.processResultNode(pHandler);
        break;
      case 1:
        // Lists are created only when the first element of that name arrives. A child that never
        // appears leaves its field null, not empty, so readers must treat null as zero
        // occurrences.
        if (myelem.eTerm3yr == null) { myelem.eTerm3yr = new java.util.ArrayList(); }
        // Repeated children are all kept, not overwritten. For example, two term3yr elements with
        // texts "A" then "B" give eTerm3yr = ["A", "B"], in document order.
        myelem.eTerm3yr.add(pHandler.getResultNode().toString());
        break;
      case 2:
        if (myelem.eOrdsetcode == null) { myelem.eOrdsetcode = new java.util.ArrayList(); }
        myelem.eOrdsetcode.add(pHandler.getResultNode().toString());
        break;
      case 3:
        if (myelem.eCurisssrv == null) { myelem.eCurisssrv = new java.util.ArrayList(); }
        myelem.eCurisssrv.add(pHandler.getResultNode().toString());
        break;
      case 4:
        if (myelem.eCurisselg == null) { myelem.eCurisselg = new java.util.ArrayList(); }
        myelem.eCurisselg.add(pHandler.getResultNode().toString());
        break;
      case 5:
        if (myelem.eOrderamt == null) { myelem.eOrderamt = new java.util.ArrayList(); }
        // Stored as the toString of the result node, with no numeric parsing, so whatever text the
        // handler produced is what a reader of eOrderamt gets.
        myelem.eOrderamt.add(pHandler.getResultNode().toString());
        break;
      case 6:
        if (myelem.eUnpdgftordnbr == null) { myelem.eUnpdgftordnbr = new java.util.ArrayList(); }
        myelem.eUnpdgftordnbr.add(pHandler.getResultNode().toString());
        break;
      case 7:
        if (myelem.eExtexpiss == null) { myelem.eExtexpiss = new java.util.ArrayList(); }
        myelem.eExtexpiss.add(pHandler.getResultNode().toString());
        break;
      case 8:
        if (myelem.ePaidexpire == null) { myelem.ePaidexpire = new java.util.ArrayList(); }
        myelem.ePaidexpire.add(pHandler.getResultNode().toString());
        break;
      case 9:
        if (myelem.eExpire2yr == null) { myelem.eExpire2yr = new java.util.ArrayList(); }
        myelem.eExpire2yr.add(pHandler.getResultNode().toString());
        break;
      case 10:
        if (myelem.eCrdcanmenu == null) { myelem.eCrdcanmenu = new java.util.ArrayList(); }
        myelem.eCrdcanmenu.add(pHandler.getResultNode().toString());
        break;
      case 11:
        if (myelem.eAddress1 == null) { myelem.eAddress1 = new java.util.ArrayList(); }
        myelem.eAddress1.add(pHandler.getResultNode().toString());
        break;
      case 12:
        if (myelem.eEligiblesw == null) { myelem.eEligiblesw = new java.util.ArrayList(); }
        myelem.eEligiblesw.add(pHandler.getResultNode().toString());
        break;
      case 13:
        if (myelem.eGifttable == null) { myelem.eGifttable = new java.util.ArrayList(); }
        // Unlike the text cases, the result node itself is kept, cast to ClsGifttable, so its
        // nested data stays structured.
        myelem.eGifttable.add((ClsGifttable) pHandler.getResultNode());
        break;
      case 14:
        if (myelem.eOrderdate == null) { myelem.eOrderdate = new java.util.ArrayList(); }
        myelem.eOrderdate.add(pHandler.getResultNode().toString());
        break;
      case 15:
        if (myelem.eAddress2 == null) { myelem.eAddress2 = new java.util.ArrayList(); }
        myelem.eAddress2.add(pHandler.getResultNode().toString());
        break;
      case 16:
        if (myelem.eLastissdte == null) { myelem.eLastissdte = new java.util.ArrayList(); }
        myelem.eLastissdte.add(pHandler.getResultNode().toString());
        break;
      case 17:
        if (myelem.eBalance == null) { myelem.eBalance = new java.util.ArrayList(); }
        // balance, like the other amount-like fields here, stays as text; any arithmetic must
        // parse it later.
        myelem.eBalance.add(pHandler.getResultNode().toString());
        break;
      case 18:
        if (myelem.eTerm == null) { myelem.eTerm = new java.util.ArrayList(); }
        myelem.eTerm.add(pHandler.getResultNode().toString());
        break;
      case 19:
        if (myelem.eAutorenew == null) { myelem.eAutorenew = new java.util.ArrayList(); }
        myelem.eAutorenew.add(pHandler.getResultNode().toString());
        break;
      case 20:
        if (myelem.eNbradjust == null) { myelem.eNbradjust = new java.util.ArrayList(); }
        myelem.eNbradjust.add(pHandler.getResultNode().toString());
        break;
      case 21:
        if (myelem.eExpdate == null) { myelem.eExpdate = new java.util.ArrayList(); }
        myelem.eExpdate.add(pHandler.getResultNode().toString());
        break;
      case 22:
        if (myelem.eReqacctnbr == null) { myelem.eReqacctnbr = new java.util.ArrayList(); }
        myelem.eReqacctnbr.add(pHandler.getResultNode().toString());
        break;
      case 23:
        if (myelem.eLstisselg == null) { myelem.eLstisselg = new java.util.ArrayList(); }
        myelem.eLstisselg.add(pHandler.getResultNode().toString());
        break;
      case 24:
        if (myelem.eActrecips == null) { myelem.eActrecips = new java.util.ArrayList(); }
        myelem.eActrecips.add(pHandler.getResultNode().toString());
        break;
      case 25:
        if (myelem.eGftbalance == null) { myelem.eGftbalance = new java.util.ArrayList(); }
        myelem.eGftbalance.add(pHandler.getResultNode().toString());
        break;
      case 26:
        if (myelem.eNxtlstisssrv == null) { myelem.eNxtlstisssrv = new java.util.ArrayList(); }
        myelem.eNxtlstisssrv.add(pHandler.getResultNode().toString());
        break;
      case 27:
        if (myelem.eLstissavl == null) { myelem.eLstissavl = new java.util.ArrayList(); }
        myelem.eLstissavl.add(pHandler.getResultNode().toString());
        break;
      case 28:
        if (myelem.eMagtable == null) { myelem.eMagtable = new java.util.ArrayList(); }
        // Stores the typed ClsMagtable object; one entry is added per magtable element.
        myelem.eMagtable.add((ClsMagtable) pHandler.getResultNode());
        break;
      case 29:
        if (myelem.eLstpayamt == null) { myelem.eLstpayamt = new java.util.ArrayList(); }
        myelem.eLstpayamt.add(pHandler.getResultNode().toString());
        break;
      case 30:
        if (myelem.eServicests == null) { myelem.eServicests = new java.util.ArrayList(); }
        myelem.eServicests.add(pHandler.getResultNode().toString());
        break;
      case 31:
        if (myelem.eLstisssrv == null) { myelem.eLstisssrv = new java.util.ArrayList(); }
        myelem.eLstisssrv.add(pHandler.getResultNode().toString());
        break;
      case 32:
        if (myelem.eCurissavl == null) { myelem.eCurissavl = new java.util.ArrayList(); }
        myelem.eCurissavl.add(pHandler.getResultNode().toString());
        break;
      case 33:
        if (myelem.eAgencycde == null) { myelem.eAgencycde = new java.util.ArrayList(); }
        myelem.eAgencycde.add(pHandler.getResultNode().toString());
        break;
      case 34:
        if (myelem.eEffiss == null) { myelem.eEffiss = new java.util.ArrayList(); }
        myelem.eEffiss.add(pHandler.getResultNode().toString());
        break;
      case 35:
        if (myelem.eTerm1yr == null) { myelem.eTerm1yr = new java.util.ArrayList(); }
        myelem.eTerm1yr.add(pHandler.getResultNode().toString());
        break;
      case 36:
        if (myelem.eGiftcount == null) { myelem.eGiftcount = new java.util.ArrayList(); }
        myelem.eGiftcount.add(pHandler.getResultNode().toString());
        break;
      case 37:
        if (myelem.eNxtlstissavl == null) { myelem.eNxtlstissavl = new java.util.ArrayList(); }
        myelem.eNxtlstissavl.add(pHandler.getResultNode().toString());
        break;
      case 38:
        if (myelem.eExpire3yr == null) { myelem.eExpire3yr = new java.util.ArrayList(); }
        myelem.eExpire3yr.add(pHandler.getResultNode().toString());
        break;
      case 39:
        if (myelem.eZipcode == null) { myelem.eZipcode = new java.util.ArrayList(); }
        // zipcode is kept exactly as the toString of the atomic result, with no reformatting.
        myelem.eZipcode.add(pHandler.getResultNode().toString());
        break;
      case 40:
        if (myelem.ePaidexpdte == null) { myelem.ePaidexpdte = new java.util.ArrayList(); }
        myelem.ePaidexpdte.add(pHandler.getResultNode().toString());
        break;
      case 41:
        if (myelem.eCofamenu == null) { myelem.eCofamenu = new java.util.ArrayList(); }
        myelem.eCofamenu.add(pHandler.getResultNode().toString());
        break;
      case 42:
        if (myelem.eOrigorddate == null) { myelem.eOrigorddate = new java.util.ArrayList(); }
        myelem.eOrigorddate.add(pHandler.getResultNode().toString());
        break;
      case 43:
        if (myelem.eNxtlstisselg == null) { myelem.eNxtlstisselg = new java.util.ArrayList(); }
        myelem.eNxtlstisselg.add(pHandler.getResultNode().toString());
        break;
      case 44:
        if (myelem.eIssremain == null) { myelem.eIssremain = new java.util.ArrayList(); }
        myelem.eIssremain.add(pHandler.getResultNode().toString());
        break;
      case 45:
        if (myelem.eLocatorid == null) { myelem.eLocatorid = new java.util.ArrayList(); }
        myelem.eLocatorid.add(pHandler.getResultNode().toString());
        break;
      case 46:
        if (myelem.eAcctnbr == null) { myelem.eAcctnbr = new java.util.ArrayList(); }
        myelem.eAcctnbr.add(pHandler.getResultNode().toString());
        break;
      case 47:
        if (myelem.eTerm2yr == null) { myelem.eTerm2yr = new java.util.ArrayList(); }
        myelem.eTerm2yr.add(pHandler.getResultNode().toString());
        break;
      case 48:
        if (myelem.eLastiss == null) { myelem.eLastiss = new java.util.ArrayList(); }
        myelem.eLastiss.add(pHandler.getResultNode().toString());
        break;
      case 49:
        if (myelem.eDockey == null) { myelem.eDockey = new java.util.ArrayList(); }
        myelem.eDockey.add(pHandler.getResultNode().toString());
        break;
      case 50:
        if (myelem.eAlrpaymenu == null) { myelem.eAlrpaymenu = new java.util.ArrayList(); }
        myelem.eAlrpaymenu.add(pHandler.getResultNode().toString());
        break;
      case 51:
        if (myelem.eUnpdordernbr == null) { myelem.eUnpdordernbr = new java.util.ArrayList(); }
        myelem.eUnpdordernbr.add(pHandler.getResultNode().toString());
        break;
      case 52:
        if (myelem.eLstpaydate == null) { myelem.eLstpaydate = new java.util.ArrayList(); }
        myelem.eLstpaydate.add(pHandler.getResultNode().toString());
        break;
      case 53:
        if (myelem.eNbrrpliss == null) { myelem.eNbrrpliss = new java.util.ArrayList(); }
        myelem.eNbrrpliss.add(pHandler.getResultNode().toString());
        break;
      case 54:
        if (myelem.eGftprmkey == null) { myelem.eGftprmkey = new java.util.ArrayList(); }
        myelem.eGftprmkey.add(pHandler.getResultNode().toString());
        break;
      case 55:
        if (myelem.eExpiremenu == null) { myelem.eExpiremenu = new java.util.ArrayList(); }
        myelem.eExpiremenu.add(pHandler.getResultNode().toString());
        break;
      case 56:
        if (myelem.eCcpaymenu == null) { myelem.eCcpaymenu = new java.util.ArrayList(); }
        myelem.eCcpaymenu.add(pHandler.getResultNode().toString());
        break;
      case 57:
        if (myelem.eName == null) { myelem.eName = new java.util.ArrayList(); }
        // eName gets one entry per name child; several name elements in one response give a list
        // longer than one.
        myelem.eName.add(pHandler.getResultNode().toString());
        break;
      case 58:
        if (myelem.eCity == null) { myelem.eCity = new java.util.ArrayList(); }
        myelem.eCity.add(pHandler.getResultNode().toString());
        break;
      case 59:
        if (myelem.eValue1yr == null) { myelem.eValue1yr = new java.util.ArrayList(); }
        myelem.eValue1yr.add(pHandler.getResultNode().toString());
        break;
      case 60:
        if (myelem.eNorstannbr == null) { myelem.eNorstannbr = new java.util.ArrayList(); }
        myelem.eNorstannbr.add(pHandler.getResultNode().toString());
        break;
      case 61:
        if (myelem.ePromkey == null) { myelem.ePromkey = new java.util.ArrayList(); }
        myelem.ePromkey.add(pHandler.getResultNode().toString());
        break;
      case 62:
        if (myelem.eValue == null) { myelem.eValue = new java.util.ArrayList(); }
        // Stored separately from eValue1yr, eValue2yr and eValue3yr; case 62 writes only to
        // eValue.
        myelem.eValue.add(pHandler.getResultNode().toString());
        break;
      case 63:
        if (myelem.eNgbalance == null) { myelem.eNgbalance = new java.util.ArrayList(); }
        myelem.eNgbalance.add(pHandler.getResultNode().toString());
        break;
      case 64:
        if (myelem.eTmsrenewed == null) { myelem.eTmsrenewed = new java.util.ArrayList(); }
        myelem.eTmsrenewed.add(pHandler.getResultNode().toString());
        break;
      case 65:
        if (myelem.eStateabbr == null) { myelem.eStateabbr = new java.util.ArrayList(); }
        myelem.eStateabbr.add(pHandler.getResultNode().toString());
        break;
      case 66:
        if (myelem.eValue2yr == null) { myelem.eValue2yr = new java.util.ArrayList(); }
        myelem.eValue2yr.add(pHandler.getResultNode().toString());
        break;
      case 67:
        if (myelem.eExpire1yr == null) { myelem.eExpire1yr = new java.util.ArrayList(); }
        myelem.eExpire1yr.add(pHandler.getResultNode().toString());
        break;
      case 68:
        if (myelem.eSubdnrordnbr == null) { myelem.eSubdnrordnbr = new java.util.ArrayList(); }
        myelem.eSubdnrordnbr.add(pHandler.getResultNode().toString());
        break;
      case 69:
        if (myelem.eExpiss == null) { myelem.eExpiss = new java.util.ArrayList(); }
        myelem.eExpiss.add(pHandler.getResultNode().toString());
        break;
      case 70:
        if (myelem.eAlrrenmenu == null) { myelem.eAlrrenmenu = new java.util.ArrayList(); }
        myelem.eAlrrenmenu.add(pHandler.getResultNode().toString());
        break;
      case 71:
        if (myelem.eCurissltdt == null) { myelem.eCurissltdt = new java.util.ArrayList(); }
        // Each case checks and fills only its own field, so the order in which different children
        // arrive affects only the order inside each list, not which list receives a value.
        myelem.eCurissltdt.add(pHandler.getResultNode().toString());
        break;
      case 72:
        if (myelem.eNbrext == null) { myelem.eNbrext = new java.util.ArrayList(); }
        myelem.eNbrext.add(pHandler.getResultNode().toString());
        break;
      case 73:
        if (myelem.eValue3yr == null) { myelem.eValue3yr = new java.util.ArrayList(); }
        myelem.eValue3yr.add(pHandler.getResultNode().toString());
        break;
      case 74:
        if (myelem.eLookupsts == null) { myelem.eLookupsts = new java.util.ArrayList(); }
        myelem.eLookupsts.add(pHandler.getResultNode().toString());
        break;
      case 75:
        if (myelem.eLstorddate == null) { myelem.eLstorddate = new java.util.ArrayList(); }
        myelem.eLstorddate.add(pHandler.getResultNode().toString());
        break;
      case 76:
        if (myelem.eAddrdate == null) { myelem.eAddrdate = new java.util.ArrayList(); }
        myelem.eAddrdate.add(pHandler.getResultNode().toString());
        break;
      case 77:
        if (myelem.eIntaddress == null) { myelem.eIntaddress = new java.util.ArrayList(); }
        // Last named case, pairing with state 77 set for "intaddress" in newContentHandler.
        myelem.eIntaddress.add(pHandler.getResultNode().toString());
        break;
      // Reached for any state outside 0 to 77, for example a number added in newContentHandler
      // without a matching case here.
      default:
        // The message includes the unexpected number, for example "Invalid state: 78".
        throw new de.ispsoft.jaxme.ValidationException("Invalid state: " + state);
    }
  }
}
