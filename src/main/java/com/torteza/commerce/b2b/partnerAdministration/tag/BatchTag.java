/*
 * Supplies the batch dropdown's options: each map key becomes the shown text and its mapped value
 * the submitted value. DropdownTag calls populateOptionLists from doStartTag and then reads both
 * lists by the same index, so each pair must be added to the two lists together.
 */
package com.torteza.commerce.b2b.partnerAdministration.tag;

import com.torteza.commerce.b2b.partnerAdministration.exception.QueryDestructionException;
import com.torteza.commerce.b2b.partnerAdministration.manager.ListManager;
import com.zalvedex.dao.QueryException;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspTagException;

public class BatchTag extends DropdownTag {
    
    public BatchTag() throws JspTagException {
        super();
    }
    
	protected void populateOptionLists() throws JspTagException {
        ListManager listManager = new ListManager();
        Map batchesInfo;
        
        try {
            batchesInfo = listManager.getBatches();
        } catch (QueryDestructionException qdex) {
            // Both query failures reach the page as a JspTagException that keeps only the message
            // text, so the original stack trace is lost at this point.
            throw new JspTagException(qdex.getMessage());
        } catch (QueryException qex) {
            throw new JspTagException(qex.getMessage());
        }
        
        // All we need to pull out of the results are the batch number (the shown text) and its associated value
        for (Iterator keys = batchesInfo.keySet().iterator(); keys.hasNext(); ) {
            Object key = keys.next();
            optionValues.add(String.valueOf(batchesInfo.get(key)));
            optionTexts.add(String.valueOf(key));
        }
    }
}
