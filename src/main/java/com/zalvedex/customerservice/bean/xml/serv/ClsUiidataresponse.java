/*
 * Holds the content of an XML element named uiidataresponse, in the empty namespace, as one
 * java.util.List per child element, so any child can occur zero, one or many times. Most lists
 * carry String text, while eMagtable and eGifttable carry ClsMagtable and ClsGifttable objects
 * that write and copy themselves. getElement lets callers reach a child's list by its XML name.
 * validate checks the two object lists under this element's context. childsToSAX writes the
 * children back out as SAX events in one fixed order, and clone returns a copy whose non-null
 * lists are new ArrayList objects. The lists are public fields, so callers fill and read them
 * directly, and every method here reads whatever they hold at the moment of the call.
 */
package com.zalvedex.customerservice.bean.xml.serv;

/**
 * Extending JMAnyElement supplies the base getElement, validate, childsToSAX and clone, plus the
 * helpers getContext and childToSAX that this class calls. Each override below mixes its own
 * children with the super call: getElement falls back to super only when no name matches, validate
 * and clone call super first, and childsToSAX calls super last.
 */
public class ClsUiidataresponse extends de.ispsoft.jaxme.JMAnyElement {
  /**
   * The empty string makes the element and its children unqualified. getElement compares the
   * caller's namespace against this value with equals, so a null or non-empty namespace argument
   * never reaches the named branches. childsToSAX passes this same value for every String child it
   * writes.
   */
  public static final String NAMESPACE_URI = "";
  /**
   * Passed to the base constructor as the element's own name, and used by validate to extend the
   * context string handed to nested validate calls.
   */
  public static final String LOCAL_NAME = "uiidataresponse";
  /**
   * getPrefixList returns this array itself, so every instance shares it; writing into the
   * returned array changes what all instances report from then on.
   */
  public static final String[] PREFIX_LIST;
  static {
    // The array is built in the static initializer from two empty entries and then assigned.
    // PREFIX_LIST is final, but that only fixes the reference, not the two elements inside it.
    String[] h = { "", "" };
    PREFIX_LIST = h;
  }
  /**
   * From here to eExtexpiss, each field holds the occurrences of one child element, named by the
   * field without its leading e in lower case. A field starts as null. childsToSAX skips a null
   * list and writes nothing for it. clone leaves a null field untouched but turns an empty list
   * into a new empty list, so null and empty stay distinct in the copy.
   */
  public java.util.List eLocatorid;
  public java.util.List eLookupsts;
  public java.util.List eNorstannbr;
  public java.util.List eReqacctnbr;
  public java.util.List eAcctnbr;
  public java.util.List eName;
  public java.util.List eAddress1;
  public java.util.List eAddress2;
  public java.util.List eCity;
  public java.util.List eStateabbr;
  public java.util.List eZipcode;
  public java.util.List eIntaddress;
  public java.util.List eAddrdate;
  public java.util.List eServicests;
  public java.util.List eBalance;
  public java.util.List eNgbalance;
  public java.util.List eGftbalance;
  public java.util.List eExpiss;
  public java.util.List eExpdate;
  public java.util.List eLastiss;
  public java.util.List eLastissdte;
  public java.util.List eTmsrenewed;
  public java.util.List eIssremain;
  public java.util.List ePaidexpire;
  public java.util.List ePaidexpdte;
  public java.util.List eAutorenew;
  public java.util.List eLstorddate;
  public java.util.List eLstpaydate;
  public java.util.List eLstpayamt;
  /**
   * The order of these declarations matters: childsToSAX writes the children in the same order, so
   * the output element sequence follows it, and clone copies them in the same order.
   */
  public java.util.List eOrderdate;
  public java.util.List eOrderamt;
  public java.util.List eAgencycde;
  public java.util.List eOrdsetcode;
  public java.util.List eUnpdordernbr;
  public java.util.List eSubdnrordnbr;
  public java.util.List eUnpdgftordnbr;
  /**
   * Unlike the String lists around it, eMagtable must contain ClsMagtable objects. childsToSAX and
   * clone cast its entries to ClsMagtable, and validate casts them to JMAnyElement, so an entry of
   * any other type fails with ClassCastException.
   */
  public java.util.List eMagtable;
  public java.util.List ePromkey;
  public java.util.List eGftprmkey;
  public java.util.List eGiftcount;
  public java.util.List eActrecips;
  /**
   * Like eMagtable, this list must hold ClsGifttable objects, because childsToSAX and clone cast
   * each entry to that type and validate casts each entry to JMAnyElement.
   */
  public java.util.List eGifttable;
  public java.util.List eDockey;
  public java.util.List eOrigorddate;
  public java.util.List eEligiblesw;
  public java.util.List eTerm;
  public java.util.List eValue;
  public java.util.List eCofamenu;
  public java.util.List eAlrpaymenu;
  public java.util.List eAlrrenmenu;
  public java.util.List eExpiremenu;
  public java.util.List eCcpaymenu;
  public java.util.List eCrdcanmenu;
  /**
   * eTerm1yr through eExpire3yr form three term, value and expire groups. childsToSAX and clone
   * handle them in exactly this declaration order.
   */
  public java.util.List eTerm1yr;
  public java.util.List eValue1yr;
  public java.util.List eExpire1yr;
  public java.util.List eTerm2yr;
  public java.util.List eValue2yr;
  public java.util.List eExpire2yr;
  public java.util.List eTerm3yr;
  public java.util.List eValue3yr;
  public java.util.List eExpire3yr;
  public java.util.List eEffiss;
  public java.util.List eCurisssrv;
  public java.util.List eLstisssrv;
  public java.util.List eNxtlstisssrv;
  public java.util.List eCurissltdt;
  public java.util.List eCurisselg;
  public java.util.List eLstisselg;
  public java.util.List eNxtlstisselg;
  public java.util.List eCurissavl;
  public java.util.List eLstissavl;
  public java.util.List eNxtlstissavl;
  public java.util.List eNbrrpliss;
  public java.util.List eNbrext;
  public java.util.List eNbradjust;
  public java.util.List eExtexpiss;

  /**
   * The base class receives the empty namespace and the local name here, so the element's name is
   * set at construction. Every child list is left null, as Java initialises reference fields,
   * until a caller assigns one.
   */
  public ClsUiidataresponse() {
    super(NAMESPACE_URI,LOCAL_NAME);
  }

  /** Returns the elements content. Designed for internal use only.
   */
  public Object getElement(String pNamespaceURI, String pLocalName) {
    // Any namespace other than the empty one, including null, skips every branch below and goes
    // straight to the base lookup.
    if (NAMESPACE_URI.equals(pNamespaceURI)) {
      // The branches test the local name in an order unrelated to the field declarations. The
      // first match returns the field's live list, not a copy, so a caller that adds to it changes
      // this element. For example, getElement("", "term3yr") returns eTerm3yr itself. A matched
      // name whose list is still null returns null rather than falling through to super.
      if ("term3yr".equals(pLocalName)) {
        return eTerm3yr;
      } else if ("ordsetcode".equals(pLocalName)) {
        return eOrdsetcode;
      } else if ("curisssrv".equals(pLocalName)) {
        return eCurisssrv;
      } else if ("curisselg".equals(pLocalName)) {
        return eCurisselg;
      } else if ("orderamt".equals(pLocalName)) {
        return eOrderamt;
      } else if ("unpdgftordnbr".equals(pLocalName)) {
        return eUnpdgftordnbr;
      } else if ("extexpiss".equals(pLocalName)) {
        return eExtexpiss;
      } else if ("paidexpire".equals(pLocalName)) {
        return ePaidexpire;
      } else if ("expire2yr".equals(pLocalName)) {
        return eExpire2yr;
      } else if ("crdcanmenu".equals(pLocalName)) {
        return eCrdcanmenu;
      } else if ("address1".equals(pLocalName)) {
        return eAddress1;
      } else if ("eligiblesw".equals(pLocalName)) {
        return eEligiblesw;
      } else if ("gifttable".equals(pLocalName)) {
        return eGifttable;
      } else if ("orderdate".equals(pLocalName)) {
        return eOrderdate;
      } else if ("address2".equals(pLocalName)) {
        return eAddress2;
      } else if ("lastissdte".equals(pLocalName)) {
        return eLastissdte;
      } else if ("balance".equals(pLocalName)) {
        return eBalance;
      } else if ("term".equals(pLocalName)) {
        // Only the exact string term matches here. term1yr, term2yr and term3yr have their own
        // branches, because equals compares whole names, not prefixes.
        return eTerm;
      } else if ("autorenew".equals(pLocalName)) {
        return eAutorenew;
      } else if ("nbradjust".equals(pLocalName)) {
        return eNbradjust;
      } else if ("expdate".equals(pLocalName)) {
        return eExpdate;
      } else if ("reqacctnbr".equals(pLocalName)) {
        return eReqacctnbr;
      } else if ("lstisselg".equals(pLocalName)) {
        return eLstisselg;
      } else if ("actrecips".equals(pLocalName)) {
        return eActrecips;
      } else if ("gftbalance".equals(pLocalName)) {
        return eGftbalance;
      } else if ("nxtlstisssrv".equals(pLocalName)) {
        return eNxtlstisssrv;
      } else if ("lstissavl".equals(pLocalName)) {
        return eLstissavl;
      } else if ("magtable".equals(pLocalName)) {
        return eMagtable;
      } else if ("lstpayamt".equals(pLocalName)) {
        return eLstpayamt;
      } else if ("servicests".equals(pLocalName)) {
        return eServicests;
      } else if ("lstisssrv".equals(pLocalName)) {
        return eLstisssrv;
      } else if ("curissavl".equals(pLocalName)) {
        return eCurissavl;
      } else if ("agencycde".equals(pLocalName)) {
        return eAgencycde;
      } else if ("effiss".equals(pLocalName)) {
        return eEffiss;
      } else if ("term1yr".equals(pLocalName)) {
        return eTerm1yr;
      } else if ("giftcount".equals(pLocalName)) {
        return eGiftcount;
      } else if ("nxtlstissavl".equals(pLocalName)) {
        return eNxtlstissavl;
      } else if ("expire3yr".equals(pLocalName)) {
        return eExpire3yr;
      } else if ("zipcode".equals(pLocalName)) {
        return eZipcode;
      } else if ("paidexpdte".equals(pLocalName)) {
        return ePaidexpdte;
      } else if ("cofamenu".equals(pLocalName)) {
        return eCofamenu;
      } else if ("origorddate".equals(pLocalName)) {
        return eOrigorddate;
      } else if ("nxtlstisselg".equals(pLocalName)) {
        return eNxtlstisselg;
      } else if ("issremain".equals(pLocalName)) {
        return eIssremain;
      } else if ("locatorid".equals(pLocalName)) {
        return eLocatorid;
      } else if ("acctnbr".equals(pLocalName)) {
        return eAcctnbr;
      } else if ("term2yr".equals(pLocalName)) {
        return eTerm2yr;
      } else if ("lastiss".equals(pLocalName)) {
        return eLastiss;
      } else if ("dockey".equals(pLocalName)) {
        return eDockey;
      } else if ("alrpaymenu".equals(pLocalName)) {
        return eAlrpaymenu;
      } else if ("unpdordernbr".equals(pLocalName)) {
        return eUnpdordernbr;
      } else if ("lstpaydate".equals(pLocalName)) {
        return eLstpaydate;
      } else if ("nbrrpliss".equals(pLocalName)) {
        return eNbrrpliss;
      } else if ("gftprmkey".equals(pLocalName)) {
        return eGftprmkey;
      } else if ("expiremenu".equals(pLocalName)) {
        return eExpiremenu;
      } else if ("ccpaymenu".equals(pLocalName)) {
        return eCcpaymenu;
      } else if ("name".equals(pLocalName)) {
        return eName;
      } else if ("city".equals(pLocalName)) {
        return eCity;
      } else if ("value1yr".equals(pLocalName)) {
        return eValue1yr;
      } else if ("norstannbr".equals(pLocalName)) {
        return eNorstannbr;
      } else if ("promkey".equals(pLocalName)) {
        return ePromkey;
      } else if ("value".equals(pLocalName)) {
        // value is matched separately from value1yr, value2yr and value3yr, in the same way as
        // term.
        return eValue;
      } else if ("ngbalance".equals(pLocalName)) {
        return eNgbalance;
      } else if ("tmsrenewed".equals(pLocalName)) {
        return eTmsrenewed;
      } else if ("stateabbr".equals(pLocalName)) {
        return eStateabbr;
      } else if ("value2yr".equals(pLocalName)) {
        return eValue2yr;
      } else if ("expire1yr".equals(pLocalName)) {
        return eExpire1yr;
      } else if ("subdnrordnbr".equals(pLocalName)) {
        return eSubdnrordnbr;
      } else if ("expiss".equals(pLocalName)) {
        return eExpiss;
      } else if ("alrrenmenu".equals(pLocalName)) {
        return eAlrrenmenu;
      } else if ("curissltdt".equals(pLocalName)) {
        return eCurissltdt;
      } else if ("nbrext".equals(pLocalName)) {
        return eNbrext;
      } else if ("value3yr".equals(pLocalName)) {
        return eValue3yr;
      } else if ("lookupsts".equals(pLocalName)) {
        return eLookupsts;
      } else if ("lstorddate".equals(pLocalName)) {
        return eLstorddate;
      } else if ("addrdate".equals(pLocalName)) {
        return eAddrdate;
      } else if ("intaddress".equals(pLocalName)) {
        return eIntaddress;
      }
    }
    // Reached for a non-empty or null namespace, or for a local name that none of the branches
    // above lists. What comes back then is decided by JMAnyElement.
    return super.getElement(pNamespaceURI, pLocalName);
  }

  /** Causes validation of the elements subtree.
   */
  public void validate(String pContext)
    throws de.ispsoft.jaxme.ValidationException
  {
    // The base element is validated before any child. If super.validate throws
    // ValidationException, the method stops there and neither table is checked.
    super.validate(pContext);
    // The context handed to the children is built by getContext from the caller's context and this
    // element's local name. This way nested validate calls receive a context that includes
    // uiidataresponse.
    String myContext = getContext(pContext, LOCAL_NAME);
    // Only the two object lists are validated here, and the String children get no check in this
    // method. Each entry is cast to JMAnyElement and asked to validate itself. A null entry throws
    // NullPointerException, and an empty or null list checks nothing.
    if (eMagtable != null) {
      for (int i = 0; i < eMagtable.size(); i++) {
        ((de.ispsoft.jaxme.JMAnyElement) eMagtable.get(i)).validate(myContext);
      }
    }
    // eGifttable entries are checked only after every eMagtable entry has passed. The first
    // ValidationException from any entry ends the method with the remaining entries unchecked.
    if (eGifttable != null) {
      for (int i = 0; i < eGifttable.size(); i++) {
        ((de.ispsoft.jaxme.JMAnyElement) eGifttable.get(i)).validate(myContext);
      }
    }
  }

  /** Outputs the elements content into a SAX stream.
   * <em>Note:</em> This method does not create the surrounding
   * SAX events, but only the childs.
   */
  protected void childsToSAX(org.xml.sax.ContentHandler pHandler, 
de.ispsoft.jaxme.NamespaceSupport pNamespaceSupport)
    throws org.xml.sax.SAXException
  {
    // Children are written in the order of these blocks, which follows the field declarations and
    // not the getElement branch order. That order becomes the element sequence in the SAX output,
    // so moving a block changes the XML produced. A SAXException from the handler stops the method
    // part-way, leaving the earlier children already written.
    if (eLocatorid != null) {
      // The index loop calls size() and get(i) on each pass. This is cheap for an ArrayList, such
      // as the ones clone builds, but walks a LinkedList from the start on every call.
      for (int i = 0; i < eLocatorid.size(); i++) {
        // The cast requires String entries, so any other object in this list throws
        // ClassCastException. myContext here holds the child's text, not a validation context.
        String myContext = (String) eLocatorid.get(i);
        // Null entries are skipped. For example, a list ["X", null, "Y"] yields two locatorid
        // elements, not three, while clone would still copy all three entries.
        if (myContext != null) {
          // The namespace, the literal child name, the string and both SAX helpers go to the base
          // class childToSAX. The same call shape repeats for every String child below, with only
          // the name and the list changing.
          childToSAX(NAMESPACE_URI, "locatorid", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    // Same pattern as locatorid. A lookupsts list that is null and one that is empty both produce
    // no lookupsts output.
    if (eLookupsts != null) {
      for (int i = 0; i < eLookupsts.size(); i++) {
        String myContext = (String) eLookupsts.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "lookupsts", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eNorstannbr != null) {
      for (int i = 0; i < eNorstannbr.size(); i++) {
        String myContext = (String) eNorstannbr.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "norstannbr", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eReqacctnbr != null) {
      for (int i = 0; i < eReqacctnbr.size(); i++) {
        String myContext = (String) eReqacctnbr.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "reqacctnbr", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eAcctnbr != null) {
      for (int i = 0; i < eAcctnbr.size(); i++) {
        String myContext = (String) eAcctnbr.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "acctnbr", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eName != null) {
      for (int i = 0; i < eName.size(); i++) {
        String myContext = (String) eName.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "name", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eAddress1 != null) {
      for (int i = 0; i < eAddress1.size(); i++) {
        String myContext = (String) eAddress1.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "address1", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eAddress2 != null) {
      for (int i = 0; i < eAddress2.size(); i++) {
        String myContext = (String) eAddress2.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "address2", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eCity != null) {
      for (int i = 0; i < eCity.size(); i++) {
        String myContext = (String) eCity.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "city", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eStateabbr != null) {
      for (int i = 0; i < eStateabbr.size(); i++) {
        String myContext = (String) eStateabbr.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "stateabbr", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eZipcode != null) {
      for (int i = 0; i < eZipcode.size(); i++) {
        String myContext = (String) eZipcode.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "zipcode", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eIntaddress != null) {
      for (int i = 0; i < eIntaddress.size(); i++) {
        String myContext = (String) eIntaddress.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "intaddress", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eAddrdate != null) {
      for (int i = 0; i < eAddrdate.size(); i++) {
        String myContext = (String) eAddrdate.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "addrdate", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eServicests != null) {
      for (int i = 0; i < eServicests.size(); i++) {
        String myContext = (String) eServicests.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "servicests", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    // balance and the other amount-like children are sent exactly as the stored strings; nothing
    // in this class parses, rounds or formats them.
    if (eBalance != null) {
      for (int i = 0; i < eBalance.size(); i++) {
        String myContext = (String) eBalance.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "balance", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eNgbalance != null) {
      for (int i = 0; i < eNgbalance.size(); i++) {
        String myContext = (String) eNgbalance.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "ngbalance", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eGftbalance != null) {
      for (int i = 0; i < eGftbalance.size(); i++) {
        String myContext = (String) eGftbalance.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "gftbalance", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eExpiss != null) {
      for (int i = 0; i < eExpiss.size(); i++) {
        String myContext = (String) eExpiss.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "expiss", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eExpdate != null) {
      for (int i = 0; i < eExpdate.size(); i++) {
        String myContext = (String) eExpdate.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "expdate", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eLastiss != null) {
      for (int i = 0; i < eLastiss.size(); i++) {
        String myContext = (String) eLastiss.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "lastiss", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eLastissdte != null) {
      for (int i = 0; i < eLastissdte.size(); i++) {
        String myContext = (String) eLastissdte.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "lastissdte", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eTmsrenewed != null) {
      for (int i = 0; i < eTmsrenewed.size(); i++) {
        String myContext = (String) eTmsrenewed.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "tmsrenewed", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eIssremain != null) {
      for (int i = 0; i < eIssremain.size(); i++) {
        String myContext = (String) eIssremain.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "issremain", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (ePaidexpire != null) {
      for (int i = 0; i < ePaidexpire.size(); i++) {
        String myContext = (String) ePaidexpire.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "paidexpire", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (ePaidexpdte != null) {
      for (int i = 0; i < ePaidexpdte.size(); i++) {
        String myContext = (String) ePaidexpdte.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "paidexpdte", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eAutorenew != null) {
      for (int i = 0; i < eAutorenew.size(); i++) {
        String myContext = (String) eAutorenew.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "autorenew", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eLstorddate != null) {
      for (int i = 0; i < eLstorddate.size(); i++) {
        String myContext = (String) eLstorddate.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "lstorddate", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eLstpaydate != null) {
      for (int i = 0; i < eLstpaydate.size(); i++) {
        String myContext = (String) eLstpaydate.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "lstpaydate", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eLstpayamt != null) {
      for (int i = 0; i < eLstpayamt.size(); i++) {
        String myContext = (String) eLstpayamt.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "lstpayamt", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eOrderdate != null) {
      for (int i = 0; i < eOrderdate.size(); i++) {
        String myContext = (String) eOrderdate.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "orderdate", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eOrderamt != null) {
      for (int i = 0; i < eOrderamt.size(); i++) {
        String myContext = (String) eOrderamt.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "orderamt", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eAgencycde != null) {
      for (int i = 0; i < eAgencycde.size(); i++) {
        String myContext = (String) eAgencycde.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "agencycde", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eOrdsetcode != null) {
      for (int i = 0; i < eOrdsetcode.size(); i++) {
        String myContext = (String) eOrdsetcode.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "ordsetcode", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eUnpdordernbr != null) {
      for (int i = 0; i < eUnpdordernbr.size(); i++) {
        String myContext = (String) eUnpdordernbr.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "unpdordernbr", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eSubdnrordnbr != null) {
      for (int i = 0; i < eSubdnrordnbr.size(); i++) {
        String myContext = (String) eSubdnrordnbr.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "subdnrordnbr", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eUnpdgftordnbr != null) {
      for (int i = 0; i < eUnpdgftordnbr.size(); i++) {
        String myContext = (String) eUnpdgftordnbr.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "unpdgftordnbr", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    // eMagtable is written between unpdgftordnbr and promkey. Its entries write themselves through
    // their own toSAX, with true as the third argument, instead of going through childToSAX.
    if (eMagtable != null) {
      for (int i = 0; i < eMagtable.size(); i++) {
        // An entry of another type throws ClassCastException here, and null entries are skipped,
        // just as in the String blocks.
        ClsMagtable myContext = (ClsMagtable) eMagtable.get(i);
        if (myContext != null) {
          myContext.toSAX(pHandler, pNamespaceSupport, true);
        }
      }
    }
    if (ePromkey != null) {
      for (int i = 0; i < ePromkey.size(); i++) {
        String myContext = (String) ePromkey.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "promkey", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eGftprmkey != null) {
      for (int i = 0; i < eGftprmkey.size(); i++) {
        String myContext = (String) eGftprmkey.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "gftprmkey", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eGiftcount != null) {
      for (int i = 0; i < eGiftcount.size(); i++) {
        String myContext = (String) eGiftcount.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "giftcount", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eActrecips != null) {
      for (int i = 0; i < eActrecips.size(); i++) {
        String myContext = (String) eActrecips.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "actrecips", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    // eGifttable is written the same way as eMagtable, between actrecips and dockey in the output.
    if (eGifttable != null) {
      for (int i = 0; i < eGifttable.size(); i++) {
        ClsGifttable myContext = (ClsGifttable) eGifttable.get(i);
        if (myContext != null) {
          myContext.toSAX(pHandler, pNamespaceSupport, true);
        }
      }
    }
    if (eDockey != null) {
      for (int i = 0; i < eDockey.size(); i++) {
        String myContext = (String) eDockey.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "dockey", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eOrigorddate != null) {
      for (int i = 0; i < eOrigorddate.size(); i++) {
        String myContext = (String) eOrigorddate.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "origorddate", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eEligiblesw != null) {
      for (int i = 0; i < eEligiblesw.size(); i++) {
        String myContext = (String) eEligiblesw.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "eligiblesw", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    // term and value come right after eligiblesw. They precede the menu children and the three
    // year groups.
    if (eTerm != null) {
      for (int i = 0; i < eTerm.size(); i++) {
        String myContext = (String) eTerm.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "term", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eValue != null) {
      for (int i = 0; i < eValue.size(); i++) {
        String myContext = (String) eValue.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "value", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eCofamenu != null) {
      for (int i = 0; i < eCofamenu.size(); i++) {
        String myContext = (String) eCofamenu.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "cofamenu", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eAlrpaymenu != null) {
      for (int i = 0; i < eAlrpaymenu.size(); i++) {
        String myContext = (String) eAlrpaymenu.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "alrpaymenu", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eAlrrenmenu != null) {
      for (int i = 0; i < eAlrrenmenu.size(); i++) {
        String myContext = (String) eAlrrenmenu.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "alrrenmenu", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eExpiremenu != null) {
      for (int i = 0; i < eExpiremenu.size(); i++) {
        String myContext = (String) eExpiremenu.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "expiremenu", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eCcpaymenu != null) {
      for (int i = 0; i < eCcpaymenu.size(); i++) {
        String myContext = (String) eCcpaymenu.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "ccpaymenu", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eCrdcanmenu != null) {
      for (int i = 0; i < eCrdcanmenu.size(); i++) {
        String myContext = (String) eCrdcanmenu.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "crdcanmenu", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    // Each year group writes its term, value and expire children before the next group starts.
    // With one entry in every list, the output runs term1yr, value1yr, expire1yr, term2yr and so
    // on up to expire3yr.
    if (eTerm1yr != null) {
      for (int i = 0; i < eTerm1yr.size(); i++) {
        String myContext = (String) eTerm1yr.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "term1yr", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eValue1yr != null) {
      for (int i = 0; i < eValue1yr.size(); i++) {
        String myContext = (String) eValue1yr.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "value1yr", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eExpire1yr != null) {
      for (int i = 0; i < eExpire1yr.size(); i++) {
        String myContext = (String) eExpire1yr.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "expire1yr", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eTerm2yr != null) {
      for (int i = 0; i < eTerm2yr.size(); i++) {
        String myContext = (String) eTerm2yr.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "term2yr", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eValue2yr != null) {
      for (int i = 0; i < eValue2yr.size(); i++) {
        String myContext = (String) eValue2yr.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "value2yr", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eExpire2yr != null) {
      for (int i = 0; i < eExpire2yr.size(); i++) {
        String myContext = (String) eExpire2yr.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "expire2yr", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eTerm3yr != null) {
      for (int i = 0; i < eTerm3yr.size(); i++) {
        String myContext = (String) eTerm3yr.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "term3yr", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eValue3yr != null) {
      for (int i = 0; i < eValue3yr.size(); i++) {
        String myContext = (String) eValue3yr.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "value3yr", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eExpire3yr != null) {
      for (int i = 0; i < eExpire3yr.size(); i++) {
        String myContext = (String) eExpire3yr.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "expire3yr", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    // After effiss, the three srv children come first, then curissltdt, then the elg and the avl
    // triples, each triple ordered as cur, lst, nxtlst.
    if (eEffiss != null) {
      for (int i = 0; i < eEffiss.size(); i++) {
        String myContext = (String) eEffiss.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "effiss", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eCurisssrv != null) {
      for (int i = 0; i < eCurisssrv.size(); i++) {
        String myContext = (String) eCurisssrv.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "curisssrv", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eLstisssrv != null) {
      for (int i = 0; i < eLstisssrv.size(); i++) {
        String myContext = (String) eLstisssrv.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "lstisssrv", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eNxtlstisssrv != null) {
      for (int i = 0; i < eNxtlstisssrv.size(); i++) {
        String myContext = (String) eNxtlstisssrv.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "nxtlstisssrv", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eCurissltdt != null) {
      for (int i = 0; i < eCurissltdt.size(); i++) {
        String myContext = (String) eCurissltdt.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "curissltdt", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eCurisselg != null) {
      for (int i = 0; i < eCurisselg.size(); i++) {
        String myContext = (String) eCurisselg.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "curisselg", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eLstisselg != null) {
      for (int i = 0; i < eLstisselg.size(); i++) {
        String myContext = (String) eLstisselg.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "lstisselg", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eNxtlstisselg != null) {
      for (int i = 0; i < eNxtlstisselg.size(); i++) {
        String myContext = (String) eNxtlstisselg.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "nxtlstisselg", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eCurissavl != null) {
      for (int i = 0; i < eCurissavl.size(); i++) {
        String myContext = (String) eCurissavl.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "curissavl", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eLstissavl != null) {
      for (int i = 0; i < eLstissavl.size(); i++) {
        String myContext = (String) eLstissavl.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "lstissavl", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eNxtlstissavl != null) {
      for (int i = 0; i < eNxtlstissavl.size(); i++) {
        String myContext = (String) eNxtlstissavl.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "nxtlstissavl", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    // The three count children nbrrpliss, nbrext and nbradjust are written next, followed only by
    // extexpiss.
    if (eNbrrpliss != null) {
      for (int i = 0; i < eNbrrpliss.size(); i++) {
        String myContext = (String) eNbrrpliss.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "nbrrpliss", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eNbrext != null) {
      for (int i = 0; i < eNbrext.size(); i++) {
        String myContext = (String) eNbrext.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "nbrext", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    if (eNbradjust != null) {
      for (int i = 0; i < eNbradjust.size(); i++) {
        String myContext = (String) eNbradjust.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "nbradjust", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    // extexpiss is the last typed child written. Nothing after it in this method writes a named
    // child of its own.
    if (eExtexpiss != null) {
      for (int i = 0; i < eExtexpiss.size(); i++) {
        String myContext = (String) eExtexpiss.get(i);
        if (myContext != null) {
          childToSAX(NAMESPACE_URI, "extexpiss", myContext, pHandler, pNamespaceSupport);
        }
      }
    }
    // Whatever the base class writes comes after every typed child above, so it never appears
    // between them in the output.
    super.childsToSAX(pHandler, pNamespaceSupport);
  }

  public Object clone() {
    // The base clone produces the new object. The blocks below then replace each non-null list in
    // it with a fresh ArrayList, so after this method the copy and the original share no list
    // object for those fields.
    ClsUiidataresponse result = (ClsUiidataresponse) super.clone();
    // When a source list is null, nothing is assigned, and the copy keeps the value that
    // super.clone gave that field.
    if (eLocatorid != null) {
      // The copy is an ArrayList whatever List class the source used. An empty source list gives a
      // new empty list, which keeps the difference from null.
      java.util.List mylLocatorid = new java.util.ArrayList();
      result.eLocatorid = mylLocatorid;
      for (int i = 0; i < eLocatorid.size(); i++) {
        // String entries, nulls included, are added by reference without any cast. Because String
        // is immutable, sharing them is enough. For eLocatorid = ["A", "B"], the copy gets a new
        // list holding the same two strings, and adding "C" to the copy leaves the original at
        // size two.
        mylLocatorid.add(eLocatorid.get(i));
      }
    }
    if (eLookupsts != null) {
      java.util.List mylLookupsts = new java.util.ArrayList();
      result.eLookupsts = mylLookupsts;
      for (int i = 0; i < eLookupsts.size(); i++) {
        mylLookupsts.add(eLookupsts.get(i));
      }
    }
    if (eNorstannbr != null) {
      java.util.List mylNorstannbr = new java.util.ArrayList();
      result.eNorstannbr = mylNorstannbr;
      for (int i = 0; i < eNorstannbr.size(); i++) {
        mylNorstannbr.add(eNorstannbr.get(i));
      }
    }
    if (eReqacctnbr != null) {
      java.util.List mylReqacctnbr = new java.util.ArrayList();
      result.eReqacctnbr = mylReqacctnbr;
      for (int i = 0; i < eReqacctnbr.size(); i++) {
        mylReqacctnbr.add(eReqacctnbr.get(i));
      }
    }
    if (eAcctnbr != null) {
      java.util.List mylAcctnbr = new java.util.ArrayList();
      result.eAcctnbr = mylAcctnbr;
      for (int i = 0; i < eAcctnbr.size(); i++) {
        mylAcctnbr.add(eAcctnbr.get(i));
      }
    }
    if (eName != null) {
      java.util.List mylName = new java.util.ArrayList();
      result.eName = mylName;
      for (int i = 0; i < eName.size(); i++) {
        mylName.add(eName.get(i));
      }
    }
    if (eAddress1 != null) {
      java.util.List mylAddress1 = new java.util.ArrayList();
      result.eAddress1 = mylAddress1;
      for (int i = 0; i < eAddress1.size(); i++) {
        mylAddress1.add(eAddress1.get(i));
      }
    }
    if (eAddress2 != null) {
      java.util.List mylAddress2 = new java.util.ArrayList();
      result.eAddress2 = mylAddress2;
      for (int i = 0; i < eAddress2.size(); i++) {
        mylAddress2.add(eAddress2.get(i));
      }
    }
    if (eCity != null) {
      java.util.List mylCity = new java.util.ArrayList();
      result.eCity = mylCity;
      for (int i = 0; i < eCity.size(); i++) {
        mylCity.add(eCity.get(i));
      }
    }
    if (eStateabbr != null) {
      java.util.List mylStateabbr = new java.util.ArrayList();
      result.eStateabbr = mylStateabbr;
      for (int i = 0; i < eStateabbr.size(); i++) {
        mylStateabbr.add(eStateabbr.get(i));
      }
    }
    if (eZipcode != null) {
      java.util.List mylZipcode = new java.util.ArrayList();
      result.eZipcode = mylZipcode;
      for (int i = 0; i < eZipcode.size(); i++) {
        mylZipcode.add(eZipcode.get(i));
      }
    }
    if (eIntaddress != null) {
      java.util.List mylIntaddress = new java.util.ArrayList();
      result.eIntaddress = mylIntaddress;
      for (int i = 0; i < eIntaddress.size(); i++) {
        mylIntaddress.add(eIntaddress.get(i));
      }
    }
    if (eAddrdate != null) {
      java.util.List mylAddrdate = new java.util.ArrayList();
      result.eAddrdate = mylAddrdate;
      for (int i = 0; i < eAddrdate.size(); i++) {
        mylAddrdate.add(eAddrdate.get(i));
      }
    }
    if (eServicests != null) {
      java.util.List mylServicests = new java.util.ArrayList();
      result.eServicests = mylServicests;
      for (int i = 0; i < eServicests.size(); i++) {
        mylServicests.add(eServicests.get(i));
      }
    }
    if (eBalance != null) {
      java.util.List mylBalance = new java.util.ArrayList();
      result.eBalance = mylBalance;
      for (int i = 0; i < eBalance.size(); i++) {
        mylBalance.add(eBalance.get(i));
      }
    }
    if (eNgbalance != null) {
      java.util.List mylNgbalance = new java.util.ArrayList();
      result.eNgbalance = mylNgbalance;
      for (int i = 0; i < eNgbalance.size(); i++) {
        mylNgbalance.add(eNgbalance.get(i));
      }
    }
    if (eGftbalance != null) {
      java.util.List mylGftbalance = new java.util.ArrayList();
      result.eGftbalance = mylGftbalance;
      for (int i = 0; i < eGftbalance.size(); i++) {
        mylGftbalance.add(eGftbalance.get(i));
      }
    }
    if (eExpiss != null) {
      java.util.List mylExpiss = new java.util.ArrayList();
      result.eExpiss = mylExpiss;
      for (int i = 0; i < eExpiss.size(); i++) {
        mylExpiss.add(eExpiss.get(i));
      }
    }
    if (eExpdate != null) {
      java.util.List mylExpdate = new java.util.ArrayList();
      result.eExpdate = mylExpdate;
      for (int i = 0; i < eExpdate.size(); i++) {
        mylExpdate.add(eExpdate.get(i));
      }
    }
    if (eLastiss != null) {
      java.util.List mylLastiss = new java.util.ArrayList();
      result.eLastiss = mylLastiss;
      for (int i = 0; i < eLastiss.size(); i++) {
        mylLastiss.add(eLastiss.get(i));
      }
    }
    if (eLastissdte != null) {
      java.util.List mylLastissdte = new java.util.ArrayList();
      result.eLastissdte = mylLastissdte;
      for (int i = 0; i < eLastissdte.size(); i++) {
        mylLastissdte.add(eLastissdte.get(i));
      }
    }
    if (eTmsrenewed != null) {
      java.util.List mylTmsrenewed = new java.util.ArrayList();
      result.eTmsrenewed = mylTmsrenewed;
      for (int i = 0; i < eTmsrenewed.size(); i++) {
        mylTmsrenewed.add(eTmsrenewed.get(i));
      }
    }
    if (eIssremain != null) {
      java.util.List mylIssremain = new java.util.ArrayList();
      result.eIssremain = mylIssremain;
      for (int i = 0; i < eIssremain.size(); i++) {
        mylIssremain.add(eIssremain.get(i));
      }
    }
    if (ePaidexpire != null) {
      java.util.List mylPaidexpire = new java.util.ArrayList();
      result.ePaidexpire = mylPaidexpire;
      for (int i = 0; i < ePaidexpire.size(); i++) {
        mylPaidexpire.add(ePaidexpire.get(i));
      }
    }
    if (ePaidexpdte != null) {
      java.util.List mylPaidexpdte = new java.util.ArrayList();
      result.ePaidexpdte = mylPaidexpdte;
      for (int i = 0; i < ePaidexpdte.size(); i++) {
        mylPaidexpdte.add(ePaidexpdte.get(i));
      }
    }
    if (eAutorenew != null) {
      java.util.List mylAutorenew = new java.util.ArrayList();
      result.eAutorenew = mylAutorenew;
      for (int i = 0; i < eAutorenew.size(); i++) {
        mylAutorenew.add(eAutorenew.get(i));
      }
    }
    if (eLstorddate != null) {
      java.util.List mylLstorddate = new java.util.ArrayList();
      result.eLstorddate = mylLstorddate;
      for (int i = 0; i < eLstorddate.size(); i++) {
        mylLstorddate.add(eLstorddate.get(i));
      }
    }
    if (eLstpaydate != null) {
      java.util.List mylLstpaydate = new java.util.ArrayList();
      result.eLstpaydate = mylLstpaydate;
      for (int i = 0; i < eLstpaydate.size(); i++) {
        mylLstpaydate.add(eLstpaydate.get(i));
      }
    }
    if (eLstpayamt != null) {
      java.util.List mylLstpayamt = new java.util.ArrayList();
      result.eLstpayamt = mylLstpayamt;
      for (int i = 0; i < eLstpayamt.size(); i++) {
        mylLstpayamt.add(eLstpayamt.get(i));
      }
    }
    // The order lists are copied with the same loop as the others. Each block touches only its own
    // field, so the order of the blocks has no effect on the result.
    if (eOrderdate != null) {
      java.util.List mylOrderdate = new java.util.ArrayList();
      result.eOrderdate = mylOrderdate;
      for (int i = 0; i < eOrderdate.size(); i++) {
        mylOrderdate.add(eOrderdate.get(i));
      }
    }
    if (eOrderamt != null) {
      java.util.List mylOrderamt = new java.util.ArrayList();
      result.eOrderamt = mylOrderamt;
      for (int i = 0; i < eOrderamt.size(); i++) {
        mylOrderamt.add(eOrderamt.get(i));
      }
    }
    if (eAgencycde != null) {
      java.util.List mylAgencycde = new java.util.ArrayList();
      result.eAgencycde = mylAgencycde;
      for (int i = 0; i < eAgencycde.size(); i++) {
        mylAgencycde.add(eAgencycde.get(i));
      }
    }
    if (eOrdsetcode != null) {
      java.util.List mylOrdsetcode = new java.util.ArrayList();
      result.eOrdsetcode = mylOrdsetcode;
      for (int i = 0; i < eOrdsetcode.size(); i++) {
        mylOrdsetcode.add(eOrdsetcode.get(i));
      }
    }
    if (eUnpdordernbr != null) {
      java.util.List mylUnpdordernbr = new java.util.ArrayList();
      result.eUnpdordernbr = mylUnpdordernbr;
      for (int i = 0; i < eUnpdordernbr.size(); i++) {
        mylUnpdordernbr.add(eUnpdordernbr.get(i));
      }
    }
    if (eSubdnrordnbr != null) {
      java.util.List mylSubdnrordnbr = new java.util.ArrayList();
      result.eSubdnrordnbr = mylSubdnrordnbr;
      for (int i = 0; i < eSubdnrordnbr.size(); i++) {
        mylSubdnrordnbr.add(eSubdnrordnbr.get(i));
      }
    }
    if (eUnpdgftordnbr != null) {
      java.util.List mylUnpdgftordnbr = new java.util.ArrayList();
      result.eUnpdgftordnbr = mylUnpdgftordnbr;
      for (int i = 0; i < eUnpdgftordnbr.size(); i++) {
        mylUnpdgftordnbr.add(eUnpdgftordnbr.get(i));
      }
    }
    // eMagtable is copied deeply. Each entry is cast to ClsMagtable, and the object its clone
    // returns is stored, so the copy holds those returned objects rather than the original
    // entries.
    if (eMagtable != null) {
      java.util.List mylMagtable = new java.util.ArrayList();
      result.eMagtable = mylMagtable;
      for (int i = 0; i < eMagtable.size(); i++) {
        // A null entry throws NullPointerException here, and an entry of another type throws
        // ClassCastException. The String blocks, by contrast, copy any entry unchecked.
        mylMagtable.add(((ClsMagtable) eMagtable.get(i)).clone());
      }
    }
    if (ePromkey != null) {
      java.util.List mylPromkey = new java.util.ArrayList();
      result.ePromkey = mylPromkey;
      for (int i = 0; i < ePromkey.size(); i++) {
        mylPromkey.add(ePromkey.get(i));
      }
    }
    if (eGftprmkey != null) {
      java.util.List mylGftprmkey = new java.util.ArrayList();
      result.eGftprmkey = mylGftprmkey;
      for (int i = 0; i < eGftprmkey.size(); i++) {
        mylGftprmkey.add(eGftprmkey.get(i));
      }
    }
    if (eGiftcount != null) {
      java.util.List mylGiftcount = new java.util.ArrayList();
      result.eGiftcount = mylGiftcount;
      for (int i = 0; i < eGiftcount.size(); i++) {
        mylGiftcount.add(eGiftcount.get(i));
      }
    }
    if (eActrecips != null) {
      java.util.List mylActrecips = new java.util.ArrayList();
      result.eActrecips = mylActrecips;
      for (int i = 0; i < eActrecips.size(); i++) {
        mylActrecips.add(eActrecips.get(i));
      }
    }
    // eGifttable entries are copied deeply in the same way, through ClsGifttable.clone, and the
    // same null and type rules apply.
    if (eGifttable != null) {
      java.util.List mylGifttable = new java.util.ArrayList();
      result.eGifttable = mylGifttable;
      for (int i = 0; i < eGifttable.size(); i++) {
        mylGifttable.add(((ClsGifttable) eGifttable.get(i)).clone());
      }
    }
    if (eDockey != null) {
      java.util.List mylDockey = new java.util.ArrayList();
      result.eDockey = mylDockey;
      for (int i = 0; i < eDockey.size(); i++) {
        mylDockey.add(eDockey.get(i));
      }
    }
    if (eOrigorddate != null) {
      java.util.List mylOrigorddate = new java.util.ArrayList();
      result.eOrigorddate = mylOrigorddate;
      for (int i = 0; i < eOrigorddate.size(); i++) {
        mylOrigorddate.add(eOrigorddate.get(i));
      }
    }
    if (eEligiblesw != null) {
      java.util.List mylEligiblesw = new java.util.ArrayList();
      result.eEligiblesw = mylEligiblesw;
      for (int i = 0; i < eEligiblesw.size(); i++) {
        mylEligiblesw.add(eEligiblesw.get(i));
      }
    }
    if (eTerm != null) {
      java.util.List mylTerm = new java.util.ArrayList();
      result.eTerm = mylTerm;
      for (int i = 0; i < eTerm.size(); i++) {
        mylTerm.add(eTerm.get(i));
      }
    }
    if (eValue != null) {
      java.util.List mylValue = new java.util.ArrayList();
      result.eValue = mylValue;
      for (int i = 0; i < eValue.size(); i++) {
        mylValue.add(eValue.get(i));
      }
    }
    if (eCofamenu != null) {
      java.util.List mylCofamenu = new java.util.ArrayList();
      result.eCofamenu = mylCofamenu;
      for (int i = 0; i < eCofamenu.size(); i++) {
        mylCofamenu.add(eCofamenu.get(i));
      }
    }
    if (eAlrpaymenu != null) {
      java.util.List mylAlrpaymenu = new java.util.ArrayList();
      result.eAlrpaymenu = mylAlrpaymenu;
      for (int i = 0; i < eAlrpaymenu.size(); i++) {
        mylAlrpaymenu.add(eAlrpaymenu.get(i));
      }
    }
    if (eAlrrenmenu != null) {
      java.util.List mylAlrrenmenu = new java.util.ArrayList();
      result.eAlrrenmenu = mylAlrrenmenu;
      for (int i = 0; i < eAlrrenmenu.size(); i++) {
        mylAlrrenmenu.add(eAlrrenmenu.get(i));
      }
    }
    if (eExpiremenu != null) {
      java.util.List mylExpiremenu = new java.util.ArrayList();
      result.eExpiremenu = mylExpiremenu;
      for (int i = 0; i < eExpiremenu.size(); i++) {
        mylExpiremenu.add(eExpiremenu.get(i));
      }
    }
    if (eCcpaymenu != null) {
      java.util.List mylCcpaymenu = new java.util.ArrayList();
      result.eCcpaymenu = mylCcpaymenu;
      for (int i = 0; i < eCcpaymenu.size(); i++) {
        mylCcpaymenu.add(eCcpaymenu.get(i));
      }
    }
    if (eCrdcanmenu != null) {
      java.util.List mylCrdcanmenu = new java.util.ArrayList();
      result.eCrdcanmenu = mylCrdcanmenu;
      for (int i = 0; i < eCrdcanmenu.size(); i++) {
        mylCrdcanmenu.add(eCrdcanmenu.get(i));
      }
    }
    // The year groups are copied one list at a time, and each list keeps its own length. For
    // example, a term1yr list of three entries stays at three in the copy even if value1yr holds
    // only one.
    if (eTerm1yr != null) {
      java.util.List mylTerm1yr = new java.util.ArrayList();
      result.eTerm1yr = mylTerm1yr;
      for (int i = 0; i < eTerm1yr.size(); i++) {
        mylTerm1yr.add(eTerm1yr.get(i));
      }
    }
    if (eValue1yr != null) {
      java.util.List mylValue1yr = new java.util.ArrayList();
      result.eValue1yr = mylValue1yr;
      for (int i = 0; i < eValue1yr.size(); i++) {
        mylValue1yr.add(eValue1yr.get(i));
      }
    }
    if (eExpire1yr != null) {
      java.util.List mylExpire1yr = new java.util.ArrayList();
      result.eExpire1yr = mylExpire1yr;
      for (int i = 0; i < eExpire1yr.size(); i++) {
        mylExpire1yr.add(eExpire1yr.get(i));
      }
    }
    if (eTerm2yr != null) {
      java.util.List mylTerm2yr = new java.util.ArrayList();
      result.eTerm2yr = mylTerm2yr;
      for (int i = 0; i < eTerm2yr.size(); i++) {
        mylTerm2yr.add(eTerm2yr.get(i));
      }
    }
    if (eValue2yr != null) {
      java.util.List mylValue2yr = new java.util.ArrayList();
      result.eValue2yr = mylValue2yr;
      for (int i = 0; i < eValue2yr.size(); i++) {
        mylValue2yr.add(eValue2yr.get(i));
      }
    }
    if (eExpire2yr != null) {
      java.util.List mylExpire2yr = new java.util.ArrayList();
      result.eExpire2yr = mylExpire2yr;
      for (int i = 0; i < eExpire2yr.size(); i++) {
        mylExpire2yr.add(eExpire2yr.get(i));
      }
    }
    if (eTerm3yr != null) {
      java.util.List mylTerm3yr = new java.util.ArrayList();
      result.eTerm3yr = mylTerm3yr;
      for (int i = 0; i < eTerm3yr.size(); i++) {
        mylTerm3yr.add(eTerm3yr.get(i));
      }
    }
    if (eValue3yr != null) {
      java.util.List mylValue3yr = new java.util.ArrayList();
      result.eValue3yr = mylValue3yr;
      for (int i = 0; i < eValue3yr.size(); i++) {
        mylValue3yr.add(eValue3yr.get(i));
      }
    }
    if (eExpire3yr != null) {
      java.util.List mylExpire3yr = new java.util.ArrayList();
      result.eExpire3yr = mylExpire3yr;
      for (int i = 0; i < eExpire3yr.size(); i++) {
        mylExpire3yr.add(eExpire3yr.get(i));
      }
    }
    if (eEffiss != null) {
      java.util.List mylEffiss = new java.util.ArrayList();
      result.eEffiss = mylEffiss;
      for (int i = 0; i < eEffiss.size(); i++) {
        mylEffiss.add(eEffiss.get(i));
      }
    }
    if (eCurisssrv != null) {
      java.util.List mylCurisssrv = new java.util.ArrayList();
      result.eCurisssrv = mylCurisssrv;
      for (int i = 0; i < eCurisssrv.size(); i++) {
        mylCurisssrv.add(eCurisssrv.get(i));
      }
    }
    if (eLstisssrv != null) {
      java.util.List mylLstisssrv = new java.util.ArrayList();
      result.eLstisssrv = mylLstisssrv;
      for (int i = 0; i < eLstisssrv.size(); i++) {
        mylLstisssrv.add(eLstisssrv.get(i));
      }
    }
    if (eNxtlstisssrv != null) {
      java.util.List mylNxtlstisssrv = new java.util.ArrayList();
      result.eNxtlstisssrv = mylNxtlstisssrv;
      for (int i = 0; i < eNxtlstisssrv.size(); i++) {
        mylNxtlstisssrv.add(eNxtlstisssrv.get(i));
      }
    }
    if (eCurissltdt != null) {
      java.util.List mylCurissltdt = new java.util.ArrayList();
      result.eCurissltdt = mylCurissltdt;
      for (int i = 0; i < eCurissltdt.size(); i++) {
        mylCurissltdt.add(eCurissltdt.get(i));
      }
    }
    if (eCurisselg != null) {
      java.util.List mylCurisselg = new java.util.ArrayList();
      result.eCurisselg = mylCurisselg;
      for (int i = 0; i < eCurisselg.size(); i++) {
        mylCurisselg.add(eCurisselg.get(i));
      }
    }
    if (eLstisselg != null) {
      java.util.List mylLstisselg = new java.util.ArrayList();
      result.eLstisselg = mylLstisselg;
      for (int i = 0; i < eLstisselg.size(); i++) {
        mylLstisselg.add(eLstisselg.get(i));
      }
    }
    if (eNxtlstisselg != null) {
      java.util.List mylNxtlstisselg = new java.util.ArrayList();
      result.eNxtlstisselg = mylNxtlstisselg;
      for (int i = 0; i < eNxtlstisselg.size(); i++) {
        mylNxtlstisselg.add(eNxtlstisselg.get(i));
      }
    }
    if (eCurissavl != null) {
      java.util.List mylCurissavl = new java.util.ArrayList();
      result.eCurissavl = mylCurissavl;
      for (int i = 0; i < eCurissavl.size(); i++) {
        mylCurissavl.add(eCurissavl.get(i));
      }
    }
    if (eLstissavl != null) {
      java.util.List mylLstissavl = new java.util.ArrayList();
      result.eLstissavl = mylLstissavl;
      for (int i = 0; i < eLstissavl.size(); i++) {
        mylLstissavl.add(eLstissavl.get(i));
      }
    }
    if (eNxtlstissavl != null) {
      java.util.List mylNxtlstissavl = new java.util.ArrayList();
      result.eNxtlstissavl = mylNxtlstissavl;
      for (int i = 0; i < eNxtlstissavl.size(); i++) {
        mylNxtlstissavl.add(eNxtlstissavl.get(i));
      }
    }
    if (eNbrrpliss != null) {
      java.util.List mylNbrrpliss = new java.util.ArrayList();
      result.eNbrrpliss = mylNbrrpliss;
      for (int i = 0; i < eNbrrpliss.size(); i++) {
        mylNbrrpliss.add(eNbrrpliss.get(i));
      }
    }
    if (eNbrext != null) {
      java.util.List mylNbrext = new java.util.ArrayList();
      result.eNbrext = mylNbrext;
      for (int i = 0; i < eNbrext.size(); i++) {
        mylNbrext.add(eNbrext.get(i));
      }
    }
    if (eNbradjust != null) {
      java.util.List mylNbradjust = new java.util.ArrayList();
      result.eNbradjust = mylNbradjust;
      for (int i = 0; i < eNbradjust.size(); i++) {
        mylNbradjust.add(eNbradjust.get(i));
      }
    }
    // This is the last list copied. After it, every field of this class that was non-null in the
    // source refers to a new list in the result.
    if (eExtexpiss != null) {
      java.util.List mylExtexpiss = new java.util.ArrayList();
      result.eExtexpiss = mylExtexpiss;
      for (int i = 0; i < eExtexpiss.size(); i++) {
        mylExtexpiss.add(eExtexpiss.get(i));
      }
    }
    // The return type is Object, as in the clone it overrides, so callers cast the result back to
    // ClsUiidataresponse.
    return result;
  }

  /** Returns an array of the prefixes of all namespaces used
   * in the elements content.
   */
  public String[] getPrefixList() {
    // Returns the shared static array itself, not a copy, so the two empty entries set in the
    // static block are what every instance reports.
    return PREFIX_LIST;
  }

}
