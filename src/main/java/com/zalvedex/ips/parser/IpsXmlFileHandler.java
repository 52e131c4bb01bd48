/*
 * Builds a MagazineOrder from SAX events for an XML order file. startElement creates the container
 * beans (MagazineOrder, Partner, Order, Customer, MagInfo) and, for leaf elements, sets one of
 * four integer flags to a code. characters writes trimmed text into the bean field that the active
 * flag's code selects. endElement clears every flag and appends the finished Order to the
 * MagazineOrder's list. All three callbacks share mo, order and the flags, so the document must
 * open MagazineOrder before Partner or Order, and Order before Customer or MagInfo, or the calls
 * through mo and order fail. A nested error handler turns every SAX problem into a SAXException.
 */
package com.zalvedex.ips.parser;

import com.zalvedex.ips.bean.Customer;
import com.zalvedex.ips.bean.MagInfo;
import com.zalvedex.ips.bean.MagazineOrder;
import com.zalvedex.ips.bean.Order;
import com.zalvedex.ips.bean.Partner;

import java.io.PrintStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class IpsXmlFileHandler extends DefaultHandler {

    /** The resulting Magazine order **/
    private MagazineOrder mo;

    /** Temporary Order**/
    private Order order;

    /** Counters for debug**/
    private int magOrder_nb = 0;
    private int partner_nb = 0;
    private int order_nb = 0;

    /** Flags that indicates which element is currently being read**/
    private int partner_element = -1;
    /**
     * Each flag is -1 while no matching leaf element is open, and otherwise holds a code that must
     * match a case in the switches in characters.
     */
    private int customer_element = -1;
    private int magInfo_element = -1;
    private int datePurch_element = -1;

    /** Constructor **/
    public IpsXmlFileHandler() {
        super();
    }

    public void startDocument() throws SAXException {
    }

    public void endDocument() throws SAXException {
    }

    /** mo accessor **/
    public MagazineOrder getMagazineOrder() {
        return mo;
    }

    /**
     * Only one branch runs per element, and matching uses localName, not qName. Container elements
     * build beans, and leaf elements only set a flag for characters to act on.
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

        /** setting MagazineOrder and Partner **/
        if (localName.equals("MagazineOrder")) {
            // A MagazineOrder element replaces any earlier result. The empty order list set here
            // is the one endElement later appends to.
            mo = new MagazineOrder();
            magOrder_nb++;
            mo.setOrders(new ArrayList());
        } else if (localName.equals("Partner") && !mo.equals(null)) {
            // The Partner leaf values are written through mo.getPartner(), so this element must
            // come before PartnerName, PartnerContactName and PartnerPhone.
            mo.setPartner(new Partner());
            partner_nb++;
        }
        /** setting Partner's elements **/
        else if (localName.equals("PartnerName") && !mo.equals(null)) {
            // Codes 1, 2 and 3 map to setName, setContactName and setPhone in characters.
            partner_element = 1;
        } else if (localName.equals("PartnerContactName") && !mo.equals(null)) {
            partner_element = 2;
        } else if (localName.equals("PartnerPhone") && !mo.equals(null)) {
            partner_element = 3;
        }
        /** setting Order's in partner **/
        else if (localName.equals("Order") && !mo.equals(null)) {
            // The new Order stays in order until the next Order element opens. The Customer and
            // MagInfo branches and the endElement append all act on it.
            order = new Order();
            order_nb++;
        }
        /*** setting Customer's elements **/
        else if (localName.equals("Customer") && !order.equals(null)) {
            // characters writes through order.getCustomer(), so a Customer element must open
            // before any of its leaf elements.
            order.setCustomer(new Customer());
        } else if (localName.equals("BillTitle")) {
            // Customer leaf names are tested without checking order. Each name gets a fixed code:
            // for example, BillCity gives 9, which characters maps to setBillCity.
            customer_element = 1;
        } else if (localName.equals("BillFirstName")) {
            customer_element = 2;
        } else if (localName.equals("BillMiddleName")) {
            customer_element = 3;
        } else if (localName.equals("BillLastName")) {
            customer_element = 4;
        } else if (localName.equals("BillSuffix")) {
            customer_element = 5;
        } else if (localName.equals("BillStreet1")) {
            customer_element = 6;
        } else if (localName.equals("BillStreet2")) {
            customer_element = 7;
        } else if (localName.equals("BillApt")) {
            customer_element = 8;
        } else if (localName.equals("BillCity")) {
            customer_element = 9;
        } else if (localName.equals("BillState")) {
            customer_element = 10;
        } else if (localName.equals("BillZipCode")) {
            customer_element = 11;
        } else if (localName.equals("BillCountry")) {
            customer_element = 12;
        } else if (localName.equals("CreditCardNumber")) {
            // CreditCardNumber text is stored with setEncCardNumber (case 13), unlike the other
            // card fields, which use setters named like their elements.
            customer_element = 13;
        } else if (localName.equals("CreditCardExpDate")) {
            customer_element = 14;
        } else if (localName.equals("CreditCardName")) {
            customer_element = 15;
        } else if (localName.equals("CreditCardType")) {
            customer_element = 16;
        } else if (localName.equals("BillPhone")) {
            customer_element = 17;
        } else if (localName.equals("BillEmailAddress")) {
            customer_element = 18;
        } else if (localName.equals("BillPromotable")) {
            customer_element = 19;
        } else if (localName.equals("ShipTitle")) {
            customer_element = 20;
        } else if (localName.equals("ShipFirstName")) {
            customer_element = 21;
        } else if (localName.equals("ShipMiddleName")) {
            customer_element = 22;
        } else if (localName.equals("ShipLastName")) {
            customer_element = 23;
        } else if (localName.equals("ShipSuffix")) {
            customer_element = 24;
        } else if (localName.equals("ShipStreet1")) {
            customer_element = 25;
        } else if (localName.equals("ShipStreet2")) {
            customer_element = 26;
        } else if (localName.equals("ShipApt")) {
            customer_element = 27;
        } else if (localName.equals("ShipCity")) {
            customer_element = 28;
        } else if (localName.equals("ShipState")) {
            customer_element = 29;
        } else if (localName.equals("ShipZipCode")) {
            customer_element = 30;
        } else if (localName.equals("ShipCountry")) {
            customer_element = 31;
        } else if (localName.equals("Language")) {
            customer_element = 32;
        } else if (localName.equals("BillFullName")) {
            customer_element = 33;
        } else if (localName.equals("ShipFullName")) {
            customer_element = 34;
        }
        /*** setting MagInfo's elements **/
        else if (localName.equals("MagInfo") && !order.equals(null)) {
            // characters writes through order.getMagInfo(), so MagInfo must open before
            // PromotionKey, Description, Price or OracleId.
            order.setMagInfo(new MagInfo());
        } else if (localName.equals("PromotionKey")) {
            magInfo_element = 1;
        } else if (localName.equals("Description")) {
            magInfo_element = 2;
        } else if (localName.equals("Price")) {
            magInfo_element = 3;
        } else if (localName.equals("OracleId")) {
            magInfo_element = 4;
        }

        /*** setting Order's elements **/
        else if (localName.equals("DateOfPurchase")) {
            // Only this flag is matched in characters by the single code 1. It also differs in
            // appending text rather than replacing it.
            datePurch_element = 1;
        }

        else if (localName.equals("")) {
        }
    }


    /**
     * Every closing tag resets all flags, whatever element closes. Text that arrives after a
     * leaf's end tag, such as the text between sibling elements, is then never assigned.
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
	    // Reinitialize flags
        if (partner_element != -1) partner_element = -1;
	    if (customer_element != -1 ) customer_element = -1;
        if (magInfo_element != -1) magInfo_element = -1;
        if (datePurch_element != -1) datePurch_element = -1;

        // If order is done, then add it to the order of the MagazineOrder
        if (localName.equals("Order")) {
            // The Order is added only when it closes. Its Customer and MagInfo were already
            // attached when they opened, so all the Order's data is in place by then.
            mo.getOrders().add(order);
        }
    }

    /**
     * A parser may split one element's text across several calls. Each piece is trimmed and
     * handled on its own, so the Partner, Customer and MagInfo fields keep only the last non-empty
     * piece, while the purchase date joins the pieces together.
     */
    public void characters(char[] ch, int start, int length) {

        // Create a new chaine that will be set to the current property of an opbject
        String value = new String(ch, start, length).trim();

        // Empty text and text that still holds a newline after trimming are dropped. This skips
        // the indentation between elements.
        if (value.indexOf("\n") < 0 && value.length() > 0) {

            /*** Assign value to appropriate element of the Partner **/
            if (partner_element != -1 && !mo.equals(null)) {
                // Codes without a case leave the Partner unchanged.
                switch (partner_element) {
                case 1:
                    mo.getPartner().setName(value);
                    break;
                case 2:
                    mo.getPartner().setContactName(value);
                    break;
                case 3:
                    mo.getPartner().setPhone(value);
                    break;
                }
            }

            /*** Assign value to appropriate element of the Customer **/
            if (customer_element != -1 && !order.equals(null)) {
                // Codes 1 to 34 are the values set in startElement. Any other value matches no
                // case and is ignored.
                switch (customer_element) {
                case 1:
                    order.getCustomer().setBillTitle(value);
                    break;
                case 2:
                    order.getCustomer().setBillFirstName(value);
                    break;
                case 3:
                    order.getCustomer().setBillMiddleName(value);
                    break;
                case 4:
                    order.getCustomer().setBillLastName(value);
                    break;
                case 5:
                    order.getCustomer().setBillSuffix(value);
                    break;
                case 6:
                    order.getCustomer().setBillStreet1(value);
                    break;
                case 7:
                    order.getCustomer().setBillStreet2(value);
                    break;
                case 8:
                    order.getCustomer().setBillApt(value);
                    break;
                case 9:
                    order.getCustomer().setBillCity(value);
                    break;
                case 10:
                    order.getCustomer().setBillState(value);
                    break;
                case 11:
                    order.getCustomer().setBillZipCode(value);
                    break;
                case 12:
                    order.getCustomer().setBillCountry(value);
                    break;
                case 13:
                    order.getCustomer().setEncCardNumber(value);
                    break;
                case 14:
                    order.getCustomer().setCreditCardExpDate(value);
                    break;
                case 15:
                    order.getCustomer().setCreditCardName(value);
                    break;
                case 16:
                    order.getCustomer().setCreditCardType(value);
                    break;
                case 17:
                    order.getCustomer().setBillPhone(value);
                    break;
                case 18:
                    order.getCustomer().setBillEmailAddress(value);
                    break;
                case 19:
                    order.getCustomer().setBillPromotable(value);
                    break;
                case 20:
                    order.getCustomer().setShipTitle(value);
                    break;
                case 21:
                    order.getCustomer().setShipFirstName(value);
                    break;
                case 22:
                    order.getCustomer().setShipMiddleName(value);
                    break;
                case 23:
                    order.getCustomer().setShipLastName(value);
                    break;
                case 24:
                    order.getCustomer().setShipSuffix(value);
                    break;
                case 25:
                    order.getCustomer().setShipStreet1(value);
                    break;
                case 26:
                    order.getCustomer().setShipStreet2(value);
                    break;
                case 27:
                    order.getCustomer().setShipApt(value);
                    break;
                case 28:
                    order.getCustomer().setShipCity(value);
                    break;
                case 29:
                    order.getCustomer().setShipState(value);
                    break;
                case 30:
                    order.getCustomer().setShipZipCode(value);
                    break;
		case 31:
		    order.getCustomer().setShipCountry(value);
		    break;
		case 32:
		    order.getCustomer().setLanguage(value);
		    break;
		case 33:
		    order.getCustomer().setBillFullName(value);
		    break;
		case 34:
		    order.getCustomer().setShipFullName(value);
		    break;
                }
            }

            /*** Assign value to appropriate element of the Magazine Information **/
            if (magInfo_element != -1 && !order.equals(null)) {
                // The codes here follow the order PromotionKey, Description, Price and OracleId
                // from startElement.
                switch (magInfo_element) {
                case 1:
                    order.getMagInfo().setPromotionKey(value);
                    break;
                case 2:
                    order.getMagInfo().setDescription(value);
                    break;
                case 3:
                    order.getMagInfo().setPrice(value);
                    break;
                case 4:
                    order.getMagInfo().setOracleId(value);
                    break;
                }
            }

            /*** Order -> Date Of Purchase **/
            if (datePurch_element == 1 && !order.equals(null)) {
                // When the stored date is empty, the piece is stored as it is; otherwise it is
                // appended. For example, pieces "12" and "34" give "1234".
                if (order.getDateOfPurchase().equals("") || order.getDateOfPurchase().equals(null) ) {
                    order.setDateOfPurchase(value);
                } else {
                    order.setDateOfPurchase(order.getDateOfPurchase() + value);
                }
            }
        } // if(value.indexOf("\n")==-1)
    } // characters()

    /**
     * Reports every warning, error and fatal error by throwing a SAXException, so parsing stops at
     * the first problem of any severity rather than going on.
     */
    public static class XmlErrorHandler implements ErrorHandler {
        private PrintStream out;

        /** Constructor taking an output PrintStream */
        XmlErrorHandler(PrintStream out) {
            this.out = out;
        }

        /** Format SAXException info */
        private String getParseExceptionInfo(SAXParseException spe) {
            // A SAXParseException may have no system id, so the literal text "null" is used in its
            // place in the message.
            String systemId = spe.getSystemId();
            if (systemId == null) systemId = "null";
            // Gives messages of the form "URI=<systemId> Line=<n>: <parser message>". The method
            // prefixes it with the severity.
            return "URI=" + systemId + " Line=" + spe.getLineNumber() + ": " + spe.getMessage();
        }

        /** Called on parsing warning */
        public void warning(SAXParseException spe) throws SAXException {
            String message = "Warning: " + getParseExceptionInfo(spe);
            // Throwing here ends the parse even for a warning.
            throw new SAXException(message);
        }

        /** Called on parsing error */
        public void error(SAXParseException spe) throws SAXException {
            String message = "Error: " + getParseExceptionInfo(spe);
            throw new SAXException(message);
        }

        /** Called on parsing fatal error */
        public void fatalError(SAXParseException spe) throws SAXException {
            String message = "Fatal Error: " + getParseExceptionInfo(spe);
            throw new SAXException(message);
        }
    }
}
