/*
 * Turns an XML reply document for one order into typed fields, taking one value per known child
 * element of the root. The text of the "response" element sets the approved, error or denied flag,
 * compared case-insensitively. Every element child, known or not, is also copied into a reply
 * table keyed by element name, together with the order id. hideCardDigits masks the middle of a
 * card number for display. equals and hashCode cover every field, including the creation
 * timestamp, so two objects built from the same document at different milliseconds are unequal.
 */
package com.zalvedex.commerce.payment;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EpagoResponse implements Serializable {
    /**
     * Element names the constructor matches for the response and folio values.
     */
    public static String PROPERTY_RESPONSE = "response";
    public static String PROPERTY_FOLIOCPAGOS = "foliocpagos";

    /**
     * Values compared case-insensitively with the response element's text to pick which flag to
     * set.
     */
    public static String RESPONSE_APPROVED = "approved";
    public static String RESPONSE_ERROR = "error";
    public static String RESPONSE_DENIED = "denied";

    private int orderId;
    private java.sql.Timestamp createDate;
    private String reference;
    private String response;
    private String foliocpagos;
    private String auth;
    private String cd_response;
    private String cd_error;
    private String nb_error;
    private String time;
    private String date;
    private String voucher;

    /**
     * At most one of these is set by a single response element; a missing or unrecognised response
     * leaves all three false.
     */
    private boolean isApproved = false;
    private boolean isDenied = false;
    private boolean isError = false;

    /**
     * Holds the order id under PaymentConstants.ORDER_ID plus each element child of the root, with
     * a null text stored as "".
     */
    private Hashtable clientResponse;

    /**
     * Returns the value of the first child node only, e.g. "123" for <auth>123</auth>. An empty
     * element gives null, and so does one whose first child is an element, since DOM elements have
     * a null node value.
     */
    protected static String getNodeText(Node node) {
        if (node == null) {
            return null;
        }

        Node chtext = node.getFirstChild();
        if (chtext == null) {
            return null;
        }

        return chtext.getNodeValue();
    }

    /**
     * Only digits are masked, and only between the first four and last four characters, e.g.
     * "4111111111111111" becomes "4111********1111". Non-digit characters in that range stay as
     * they are. Below 8 characters every digit is masked, so "1234567" becomes "*******".
     */
    public static String hideCardDigits(String ccNumber) {
        if (ccNumber == null) {
            return null;
        }

        int len = ccNumber.length();
        if (len < 8) {
            return ccNumber.replaceAll("\\d", "*");
        }
        String sub_number = ccNumber.substring(4, len - 4);
        String stars = sub_number.replaceAll("\\d", "*");

        return ccNumber.substring(0, 4) + stars + ccNumber.substring(len - 4);
    }

    /**
     * "ddd" has no digits and is shorter than 8, so this prints "ddd" unchanged.
     */
    public static void main(String[] args) {
        System.out.println(hideCardDigits("ddd"));
    }


    /**
     * Only direct children of the root element are read; nested elements are not walked, and text
     * or comment nodes are skipped by the node type check.
     */
    public EpagoResponse(int orderId, Document doc) {
        this.orderId = orderId;
        // The timestamp is taken at construction, not from the document, and it takes part in
        // equals and hashCode.
        createDate = new Timestamp(System.currentTimeMillis());
        clientResponse = new Hashtable();
        clientResponse.put(PaymentConstants.ORDER_ID, orderId + "");

        Element docEl = doc.getDocumentElement();
        NodeList nl = docEl.getChildNodes();
        for (int i=0; i<nl.getLength(); i++) {
            Node node = nl.item(i);
            int nodeType = node.getNodeType();
            if (Node.ELEMENT_NODE == nodeType) {
                String property = node.getNodeName();
                String value = getNodeText(node);
                // If an element name repeats, the later value overwrites the earlier one, both in
                // the field and in the reply table.
                if ("reference".equals(property)) {
                    reference = value;
                }
                else if (PROPERTY_RESPONSE.equals(property)) {
                    response = value;
                    // A response text matching none of the three values is still stored raw, but
                    // leaves every flag false.
                    if (RESPONSE_APPROVED.equalsIgnoreCase(value)) {
                        isApproved = true;
                    }
                    else if (RESPONSE_ERROR.equalsIgnoreCase(value)) {
                        isError = true;
                    }
                    else if (RESPONSE_DENIED.equalsIgnoreCase(value)) {
                        isDenied = true;
                    }
                }
                else if ("foliocpagos".equals(property)) {
                    foliocpagos = value;
                }
                else if ("auth".equals(property)) {
                    auth = value;
                }
                else if ("cd_response".equals(property)) {
                    cd_response = value;
                }
                else if ("cd_error".equals(property)) {
                    cd_error = value;
                }
                else if ("nb_error".equals(property)) {
                    nb_error = value;
                }
                else if ("time".equals(property)) {
                    time = value;
                }
                else if ("date".equals(property)) {
                    date = value;
                }
                else if ("voucher".equals(property)) {
                    voucher = value;
                }

                // Unrecognised element names are copied too. A null text is replaced by "" because
                // Hashtable throws NullPointerException on null values.
                clientResponse.put(property, value != null ? value : "");
            }
        }
    }

    public int getOrderId() {
        return orderId;
    }

    public java.sql.Timestamp getCreateDate() {
        return createDate;
    }

    public String getReference() {
        return reference;
    }

    public String getResponse() {
        return response;
    }

    public String getFoliocpagos() {
        return foliocpagos;
    }

    public String getAuth() {
        return auth;
    }

    public String getCd_response() {
        return cd_response;
    }

    public String getCd_error() {
        return cd_error;
    }

    public String getNb_error() {
        return nb_error;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public String getVoucher() {
        return voucher;
    }

    public boolean isApproved() {
        return isApproved;
    }

    public boolean isDenied() {
        return isDenied;
    }

    public boolean isError() {
        return isError;
    }

    /**
     * Returns the table held by this object, so a caller's changes show up here and in equals and
     * hashCode.
     */
    public Hashtable getClientResponse() {
        return clientResponse;
    }

    /**
     * Lists the parsed text fields only; the flags and the reply table are left out.
     */
    public String toString() {
        return "\n orderId = " + orderId +
            "\n createDate = " + createDate +
            "\n reference = " + reference +
            "\n response = " + response +
            "\n foliocpagos = " + foliocpagos +
            "\n auth = " + auth +
            "\n cd_response = " + cd_response +
            "\n cd_error = " + cd_error +
            "\n nb_error = " + nb_error +
            "\n time = " + time +
            "\n date = " + date +
            "\n voucher = " + voucher;
    }

    /**
     * Compares every field, including createDate and the reply table, so equality needs the same
     * construction time.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EpagoResponse)) return false;

        final EpagoResponse epagoResponse = (EpagoResponse) o;

        if (isApproved != epagoResponse.isApproved) return false;
        if (isDenied != epagoResponse.isDenied) return false;
        if (isError != epagoResponse.isError) return false;
        if (orderId != epagoResponse.orderId) return false;
        if (auth != null ? !auth.equals(epagoResponse.auth) : epagoResponse.auth != null) return false;
        if (cd_error != null ? !cd_error.equals(epagoResponse.cd_error) : epagoResponse.cd_error != null) return false;
        if (cd_response != null ? !cd_response.equals(epagoResponse.cd_response) : epagoResponse.cd_response != null) return false;
        if (clientResponse != null ? !clientResponse.equals(epagoResponse.clientResponse) : epagoResponse.clientResponse != null) return false;
        if (createDate != null ? !createDate.equals(epagoResponse.createDate) : epagoResponse.createDate != null) return false;
        if (date != null ? !date.equals(epagoResponse.date) : epagoResponse.date != null) return false;
        if (foliocpagos != null ? !foliocpagos.equals(epagoResponse.foliocpagos) : epagoResponse.foliocpagos != null) return false;
        if (nb_error != null ? !nb_error.equals(epagoResponse.nb_error) : epagoResponse.nb_error != null) return false;
        if (reference != null ? !reference.equals(epagoResponse.reference) : epagoResponse.reference != null) return false;
        if (response != null ? !response.equals(epagoResponse.response) : epagoResponse.response != null) return false;
        if (time != null ? !time.equals(epagoResponse.time) : epagoResponse.time != null) return false;
        if (voucher != null ? !voucher.equals(epagoResponse.voucher) : epagoResponse.voucher != null) return false;

        return true;
    }

    /**
     * Folds the same fields as equals with multiplier 29, so equal objects get equal hashes.
     */
    public int hashCode() {
        int result;
        result = orderId;
        result = 29 * result + (createDate != null ? createDate.hashCode() : 0);
        result = 29 * result + (reference != null ? reference.hashCode() : 0);
        result = 29 * result + (response != null ? response.hashCode() : 0);
        result = 29 * result + (foliocpagos != null ? foliocpagos.hashCode() : 0);
        result = 29 * result + (auth != null ? auth.hashCode() : 0);
        result = 29 * result + (cd_response != null ? cd_response.hashCode() : 0);
        result = 29 * result + (cd_error != null ? cd_error.hashCode() : 0);
        result = 29 * result + (nb_error != null ? nb_error.hashCode() : 0);
        result = 29 * result + (time != null ? time.hashCode() : 0);
        result = 29 * result + (date != null ? date.hashCode() : 0);
        result = 29 * result + (voucher != null ? voucher.hashCode() : 0);
        result = 29 * result + (isApproved ? 1 : 0);
        result = 29 * result + (isDenied ? 1 : 0);
        result = 29 * result + (isError ? 1 : 0);
        result = 29 * result + (clientResponse != null ? clientResponse.hashCode() : 0);
        return result;
    }
}
