/*
 * Fills a plain-text invoice template by replacing placeholder names with values from an invoice
 * bean. The constructor rejects any null argument and builds a map from placeholder name to an
 * already formatted string. format() walks that map and replaces every occurrence of each header
 * placeholder. ITEMS is handled differently: it is replaced once by the item template, repeated
 * for each order line with that line's values filled in. The template StringBuffer is edited in
 * place, so the caller's buffer is rewritten and a second format() call only returns the already
 * filled text.
 */
package com.torteza.commerce.b2b.partnerAdministration.text;

import com.torteza.commerce.b2b.partnerAdministration.bean.InvoiceBean;
import com.torteza.commerce.b2b.partnerAdministration.bean.OrderItemBean;
import com.torteza.commerce.b2b.partnerAdministration.exception.InvoiceGenerationException;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class InvoiceFormat {

    /**
     * Placeholder for the order-line block; it sits in invoiceFieldsMap only so the key loop
     * reaches it, and its mapped value is never used.
     */
    private static final String ITEMS_TAG = "ITEMS";
    private Map invoiceFieldsMap = new HashMap();
    /**
     * Reused for every order line; each fillItemFieldsMap call overwrites the same four keys, so
     * no value carries over from the previous line.
     */
    private Map itemFieldsMap = new HashMap();
    private StringBuffer invoiceTemplate;
    private String itemTemplate;
    private InvoiceBean invoice;
    
    /**
     * The arguments are checked in order, so the first null found decides the message of the
     * InvoiceGenerationException.
     */
    public InvoiceFormat(StringBuffer invoiceTemplate, String itemTemplate, InvoiceBean invoice) throws InvoiceGenerationException {
        if (invoiceTemplate != null) {
            this.invoiceTemplate = invoiceTemplate;
        }
        else {
            throw new InvoiceGenerationException("The invoice template cannot be null.");
        }
        
        if (itemTemplate != null) {
            this.itemTemplate = itemTemplate;
        }
        else {
            throw new InvoiceGenerationException("The item template cannot be null.");
        }
        
        if (invoice != null) {
            this.invoice = invoice;
        }
        else {
            throw new InvoiceGenerationException("The bean containing the invoice values cannot be null.");
        }
        
        // Header values are captured here as strings, so bean changes made later are not seen,
        // except for the order lines, which format() reads from the bean.
        fillInvoiceFieldMap();
    }
    
    public String format() {
        String currentField = "";
        int currentFieldIndex = -1;
        
        // HashMap iteration order is unspecified, so placeholders are substituted in no fixed
        // order; no placeholder name may contain another for the output to be predictable.
        for (Iterator invoiceTagIterator = invoiceFieldsMap.keySet().iterator(); invoiceTagIterator.hasNext(); ) {
            currentField = String.valueOf(invoiceTagIterator.next());
            
            if (currentField.equals(ITEMS_TAG)) {
                ArrayList orderItems = invoice.getInvoiceDetails();
                Iterator itemsIterator = orderItems.iterator();
                StringBuffer itemsList = new StringBuffer();
                String currentItemField = "";
                int currentItemFieldIndex = -1;
                StringBuffer item = new StringBuffer();
                
                // If there are entries to display
                while (itemsIterator.hasNext()) {
                    fillItemFieldsMap((OrderItemBean)itemsIterator.next());
                    Set itemKeys = itemFieldsMap.keySet();
                    Iterator keyIterator = itemKeys.iterator();
                    // Assign the itemTemplate which receives the values of a single entry            
                    item = new StringBuffer(itemTemplate);
                    // Assigns the correct values in the item
                    while (keyIterator.hasNext()) {
                        currentItemField = String.valueOf(keyIterator.next()); 
                        // Only the first occurrence of each item placeholder is replaced; if an
                        // item template holds ITEM_QTY twice, the second copy stays as literal
                        // text.
                        if ((currentItemFieldIndex = item.indexOf(currentItemField)) >= 0) {
                            item = item.replace(currentItemFieldIndex, currentItemFieldIndex + currentItemField.length(), (String)itemFieldsMap.get(currentItemField));
                        }
                    }
                    // Lines are joined with nothing between them, so any separator or line break
                    // must be part of the item template itself.
                    itemsList.append(item);
                }
                // Assigns the item list to the items field in the invoice
                if ((currentFieldIndex = invoiceTemplate.indexOf(currentField)) >= 0) {
                    invoiceTemplate = invoiceTemplate.replace(currentFieldIndex, currentFieldIndex + currentField.length(), itemsList.toString());
                }                                                
            }
            else {     
                // Replaces all occurrences of a field in the document
                while ((currentFieldIndex = invoiceTemplate.indexOf(currentField)) >= 0) {
                    // A null bean string such as a missing partner city is written as an empty
                    // string.
                    String currentValue = (String)invoiceFieldsMap.get(currentField);
                    // StringBuffer.replace edits the buffer in place and returns it, and each pass
                    // searches again from the start until no copy of the field is left.
                    invoiceTemplate = invoiceTemplate.replace(currentFieldIndex, currentFieldIndex + currentField.length(), currentValue != null ? currentValue : "");
                }
            }
        }
        
        return invoiceTemplate.toString();
    }
    
    private void fillInvoiceFieldMap() {
        invoiceFieldsMap.put("MANAGER_NAME", invoice.getContactName());
        invoiceFieldsMap.put("MANAGER_PHONE_NO", invoice.getContactPhoneNo());
        invoiceFieldsMap.put("MANAGER_FAX_NO", invoice.getContactFaxNo());
        invoiceFieldsMap.put("MANAGER_EMAIL", invoice.getContactEmail());
        invoiceFieldsMap.put("PARTNER_NAME", invoice.getPartnerName());
        invoiceFieldsMap.put("PARTNER_CONTACT_NAME", invoice.getPartnerContactName());
        invoiceFieldsMap.put("PARTNER_ADDRESS_1", invoice.getPartnerAddress());
        invoiceFieldsMap.put("PARTNER_CITY", invoice.getPartnerCity());
        invoiceFieldsMap.put("PARTNER_STATE", invoice.getPartnerState());
        invoiceFieldsMap.put("PARTNER_ZIP_CODE", invoice.getPartnerZipCode());
        // Dates use the default locale's medium date style, and a null date becomes an empty
        // string.
        invoiceFieldsMap.put("INVOICE_CREATION_DATE", dateToString(invoice.getCreateDate()));
        invoiceFieldsMap.put("INVOICE_START_DATE", dateToString(invoice.getStartDate()));
        invoiceFieldsMap.put("INVOICE_END_DATE", dateToString(invoice.getEndDate()));
        invoiceFieldsMap.put("INVOICE_DUE_DATE", dateToString(invoice.getDueDate()));
        // Amounts always get exactly two decimals and no grouping; for example, 1234.5 gives
        // "1234.50" and 7 gives "7.00".
        invoiceFieldsMap.put("ORDER_TOTAL", doubleToString(invoice.getOrderTotal()));
        invoiceFieldsMap.put("BALANCE_DUE", doubleToString(invoice.getBalanceDue()));
        invoiceFieldsMap.put("INVOICE_NUMBER", String.valueOf(invoice.getInvoiceId()));
        invoiceFieldsMap.put(ITEMS_TAG, "");
    }
    
    private void fillItemFieldsMap(OrderItemBean item) {
        itemFieldsMap.put("ITEM_DESC", item.getDescription());
        itemFieldsMap.put("ITEM_QTY", String.valueOf(item.getQuantity()));
        itemFieldsMap.put("ITEM_UNIT_PRICE", doubleToString(item.getUnitPrice()));
        itemFieldsMap.put("ITEM_NET_AMOUNT", doubleToString(item.getNetAmount()));
    }
    
    private String dateToString(Date date) {
        String dateString = "";
        
        if (date != null) {
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
            dateFormat.setLenient(true);
            dateString = dateFormat.format(date);
        }
        
        return dateString;
    }
    
    private String doubleToString(double number) {
        // The pattern always shows at least one integer digit, so 0.5 gives "0.50"; extra decimals
        // are rounded in DecimalFormat's default half-even mode.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");        
        return decimalFormat.format(number);
    }
}
