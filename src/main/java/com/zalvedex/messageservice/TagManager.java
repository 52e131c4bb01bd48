/*
 * Reads the tags of one template and attaches that template's full record to each tag. getTags
 * runs the tag query on the inherited query processor, then for every row asks the held
 * TemplateManager for the template, so one call costs one tag query plus one template query per
 * row. Query failures and template failures both come back as TagException.
 */
package com.zalvedex.messageservice;

import com.zalvedex.dao.BaseManager;
import com.zalvedex.dao.QueryException;
import com.zalvedex.dao.QueryProcessor;
import com.zalvedex.messageservice.bean.Tag;
import com.zalvedex.messageservice.bean.Template;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Performs all database communications for the Tag structures.  
 * Information may be requested indipendently of the Template information.
 *
 */
public class TagManager  extends BaseManager
{	
	//properties
	private static final String BUNDLE_NAME = "resources.com.zalvedex.messageservice.TagManager";
	private static final String GET_TAGS_QUERY_PROPERTY = "getTagsQueryProperty";
	private static final String GET_TAGS_ATTRIBUTES = "tagsAttributesList";
	
	private QueryProcessor query = null;
	private TemplateManager templateManager = null;
	
	public TagManager()
	{
		query = super.getQueryProcessor();
		templateManager = new TemplateManager();
	}
		
	/**
	 * 
	 * @param template ID
	 * @return collection of Tag objects related to the given template
	 * @throws TagException  
	 */
	public Collection getTags(String templateId) throws TagException 
	{			
		Collection results = null;
		ArrayList tags = null;
		Object[] attributes = super.getAttributes(GET_TAGS_ATTRIBUTES);
		// The id is parsed before the try block, so a non-numeric templateId throws
		// NumberFormatException straight to the caller; the parsed id fills both query parameters.
		Object[] params =  {new Integer(templateId), new Integer(templateId)};
		try {
			query.setValue(super.getProperty(GET_TAGS_QUERY_PROPERTY));
			query.init();
			query.setType(0);
			query.setParameters(params);
			query.setAttributes(attributes);
			query.process();
			results = query.getResult();
			Iterator iterator = results.iterator();
			tags = new ArrayList();
			while (iterator.hasNext()) {
				ArrayList values = (ArrayList)iterator.next();
				String tagName = (String)values.get(0);
				String description = (String)values.get(1);
				// Looked up again for each row, and a missing template raises TemplateException,
				// which aborts the whole list.
				Template template = templateManager.getTemplate(templateId);
				Tag tag = new Tag();
				tag.setTemplate(template);
				// A null name is left unset rather than trimmed, and the tag is still added.
				if (tagName != null) {
					tag.setName(tagName.trim());
				}
				tags.add(tag);
			}
		} catch (QueryException qe) {
			throw new TagException(qe.getMessage());
		} catch (TemplateException te) {
			throw new TagException(te.getMessage());
		} finally {
			try {
				query.destroy();
			} catch (QueryException qe) {
				throw new TagException(qe.getMessage());
			}
		}
		return tags;	
	}

	/* (non-Javadoc)
	 * @see com.zalvedex.dao.BaseManager#getConfig()
	 */
	public String getConfig() {
		return BUNDLE_NAME;
	}

}
