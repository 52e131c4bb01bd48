/*
 * Fills the dropdown's parallel value and text lists from the package listing. Each Hashtable key
 * becomes the option value and its mapped entry the shown text, which is the reverse of the
 * pairing used for batches. Options appear in the Hashtable's enumeration order, with no sorting
 * applied.
 */
package com.torteza.commerce.b2b.partnerAdministration.tag;

import com.torteza.commerce.b2b.partnerAdministration.exception.QueryDestructionException;
import com.torteza.commerce.b2b.partnerAdministration.manager.ListManager;
import com.zalvedex.dao.QueryException;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.jsp.JspTagException;

public class PackageTag extends DropdownTag {
    public PackageTag() throws JspTagException {
        super();
    }

	protected void populateOptionLists() throws JspTagException {
        ListManager listManager = new ListManager();
        Hashtable partnersInfo;
        
        try {
            partnersInfo = listManager.getPackages();
        } catch (QueryDestructionException qdex) {
            // Either query failure is turned into a JspTagException that carries only the original
            // message.
            throw new JspTagException(qdex.getMessage());
        } catch (QueryException qex) {
            throw new JspTagException(qex.getMessage());
        }
        
        // All we need to pull out of the results are the key (the value) and its associated text (the shown text)
        for (Enumeration keys = partnersInfo.keys(); keys.hasMoreElements(); ) {
            Object key = keys.nextElement();
            optionValues.add(String.valueOf(key));
            optionTexts.add(String.valueOf(partnersInfo.get(key)));
        }                            
	}
}
