/*
 * Links a tag name to the Template it belongs to. The setter stores the template reference as
 * given, so the tag and its caller share one Template object.
 */
package com.zalvedex.messageservice.bean;

import com.zalvedex.bean.BaseBean;

/**
 * A parameter tag of a template.
 */
public class Tag extends BaseBean {

	private Template template = null;

	private String name = null;

	public void setTemplate(Template template) {
		this.template = template;
	}

	public Template getTemplate() {
		return template;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
