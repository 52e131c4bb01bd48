package com.zalvedex.util;

/**
 * A label and value pair for option lists, as Struts' own LabelValueBean.
 */
public class LabelValueBean extends org.apache.struts.util.LabelValueBean {

	/**
	 * Passes the label and value straight to the Struts constructor.
	 */
	public LabelValueBean(String label, String value) {
		super(label, value);
	}
}
