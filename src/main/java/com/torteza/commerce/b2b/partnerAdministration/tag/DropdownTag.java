package com.torteza.commerce.b2b.partnerAdministration.tag;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Base for body tags that repeat their body once per value-text pair and expose the pair as the
 * page attributes "value" and "text". Subclasses fill optionValues and optionTexts in
 * populateOptionLists, keeping both lists the same length.
 */
abstract public class DropdownTag extends BodyTagSupport {

    private static final String VALUE = "value";
    private static final String TEXT = "text";
    
    protected ArrayList optionValues;    
	protected ArrayList optionTexts;    

    private StringBuffer output;
    private int index;

    public DropdownTag() {
        optionValues = new ArrayList();
        optionTexts = new ArrayList();
        output = new StringBuffer();
    }

    /*
    * doStartTag: After the Tag is created this method executes subclass code to create arrays of value-text pairs.  It then sets the
    * page context variables if the lists are not empty.  
    */
	public int doStartTag() throws JspTagException {
        
        // The index is reset per use, so a pooled or reused tag instance starts from the first
        // pair.
        index = 0;
        populateOptionLists();
        if (optionValues.size() > 0) {
            // Populate the first set of loop variables then jump to the body of the loop
            setLoopVariables();
            return EVAL_BODY_AGAIN;
        }
        else {
            // The arrays are empty, so skip the body of the tag
            return SKIP_BODY;
        }
    }
    
    public int doAfterBody() throws JspTagException {
        BodyContent bodyContent = getBodyContent();
        
        if (bodyContent != null) {
            // Appends the result from each iteration to the output StringBuffer
            output.append(bodyContent.getString());
            
            try {
                bodyContent.clear();
            } catch (IOException ioex) {
                throw new JspTagException(ioex.getMessage());
            }
        }
        
        // The index is advanced before the bound check. With 3 pairs, the body runs for indexes 0,
        // 1 and 2, and the third call to doAfterBody returns SKIP_BODY.
        if (++index < optionValues.size()) {
            // Reset the loop variables with the next value-text pairs then jump to the body of the loop
            setLoopVariables();
            return EVAL_BODY_AGAIN;
        }
        else {
            // No more loop iteration, so skip the body of the tag and finish
            return SKIP_BODY;
        }
    }
    
    public int doEndTag() throws JspTagException {
        // The body content is absent when the body was skipped
        if (bodyContent != null) {
            try {
                // Write to the next object up the page context
                bodyContent.getEnclosingWriter().write(output.toString());
            } catch (IOException ioex) {
                throw new JspTagException(ioex.getMessage());
            }
        }
                
        // The lists and buffer are cleared here because a reused instance would otherwise repeat
        // the previous page's options and output.
        optionValues.clear();
        optionTexts.clear();
        output = new StringBuffer("");
        
        // Evaluate the page after this tag
        return EVAL_PAGE;
    }
    
    // Reads the current value-text pair and places it in the page attributes used by the tag body
    private void setLoopVariables() {
        // Both lists are read at the same index, so optionTexts must be at least as long as
        // optionValues or this throws.
        pageContext.setAttribute(VALUE, String.valueOf(optionValues.get(index).toString()));
        pageContext.setAttribute(TEXT, String.valueOf(optionTexts.get(index).toString()));
    }
    
    abstract protected void populateOptionLists() throws JspTagException;
}
