/*
 * Serializable holder for one content item's fields, mostly plain getters and setters over
 * nullable references, plus a few collections that callers fill and change in place. The bundle,
 * category and uploaded ad keyword sets must be assigned through their setters before the add and
 * remove helpers run, because those helpers do not create a set. isExternal derives its answer
 * from defaultDisplayTemplate and the URL of the first entry in contentBodies. Content does not
 * override equals or hashCode, so sets holding Content instances compare them by identity.
 */
package com.zalvedex.content.bean;

import com.zalvedex.profile.bean.Bundle;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Content implements Serializable {


	/**
	 * Raw list with no element type enforced here; callers decide what it holds.
	 */
	private List daylifeQuotes;


	/**
	 * @return the daylifeQuotes
	 */
	public List getDaylifeQuotes() {
		return daylifeQuotes;
	}


	/**
	 * @param daylifeQuotes
	 *            the daylifeQuotes to set
	 */
	public void setDaylifeQuotes(List daylifeQuotes) {
		this.daylifeQuotes = daylifeQuotes;
	}


	/**
	 * Primitive field, so it reads 0 until a value is set.
	 */
	private int contentId;

	private int siteId;

	/**
	 * Kept separately from siteId; nothing in this class keeps the two in step.
	 */
	private int modifiedSiteId;

	/**
	 * When this is non-null, isExternal returns false without looking at the bodies.
	 */
	private DisplayTemplate defaultDisplayTemplate;

	/**
	 * Boxed so it can be null, unlike the primitive siteId.
	 */
	private Integer contentTypeId;

	private String titleText;

	private String browserTitleText;

	private String titleImage;

	private String subheadText;

	private String byLine;

	private String teaserText;

	private String blurb;

	private String keywordsList;

	private String metaDescription;

	private String footerText;

	private Source source;

	private String sourceIssue;

	private String authorBio;

	private Date createDate;

	private Date modifyDate;

	private boolean active;

	private ContentCategory mainContentCategory;

	/**
	 * isExternal casts element 0 of this list to ContentBody, so entries must be ContentBody, and
	 * the list must be non-null whenever isExternal reaches the size check.
	 */
	private List contentBodies;

	private Set questionnaireResults;

	/**
	 * Must be non-null before addBundle or removeBundle is called.
	 */
	private Set bundles;

	private Set siteDisplayTemplates;

	private Set contentMedia;

	/**
	 * Must be non-null before addContentCategory or removeContentCategory is called.
	 * ContentCategory equality is by id, so two instances with the same id count as one member.
	 */
	private Set contentCategories;

	private Date publishedDate;

	private String relatedDisplayTitle;

	private Set defaultContentCategories;

	/**
	 * Boxed, so an unset price is null rather than 0.0.
	 */
	private Double price;

	private String urlName;

	/**
	 * getGrades(int) casts entries to Grade, so the list is expected to hold only Grade objects.
	 */
	private List grades;

	private Set metaTags;

	private String adKeyword;

	private boolean commentEnabled;

	private String qstring;

	/**
	 * Must be assigned before addUploadedAdKeyword or removeUploadedAdKeyword runs.
	 */
	private Set uploadedAdKeywords;

	private List breadcrumbUrlPath;

	private Set modules;


	public int getContentId() {
		return contentId;
	}


	public void setContentId(int contentId) {
		this.contentId = contentId;
	}


	public int getSiteId() {
		return siteId;
	}


	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}


	public Integer getContentTypeId() {
		return contentTypeId;
	}


	public void setContentTypeId(Integer contentTypeId) {
		this.contentTypeId = contentTypeId;
	}


	public String getTitleText() {
		return titleText;
	}


	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}


	public String getBrowserTitleText() {
		return browserTitleText;
	}


	public void setBrowserTitleText(String browserTitleText) {
		this.browserTitleText = browserTitleText;
	}


	public String getTitleImage() {
		return titleImage;
	}


	public void setTitleImage(String titleImage) {
		this.titleImage = titleImage;
	}


	public String getSubheadText() {
		return subheadText;
	}


	public void setSubheadText(String subheadText) {
		this.subheadText = subheadText;
	}


	public String getByLine() {
		return byLine;
	}


	public void setByLine(String byLine) {
		this.byLine = byLine;
	}


	public String getTeaserText() {
		return teaserText;
	}


	public void setTeaserText(String teaserText) {
		this.teaserText = teaserText;
	}


	public String getBlurb() {
		return blurb;
	}


	public void setBlurb(String blurb) {
		this.blurb = blurb;
	}


	public String getKeywordsList() {
		return keywordsList;
	}


	public void setKeywordsList(String keywordsList) {
		this.keywordsList = keywordsList;
	}


	public String getMetaDescription() {
		return metaDescription;
	}


	public void setMetaDescription(String metaDescription) {
		this.metaDescription = metaDescription;
	}


	public String getFooterText() {
		return footerText;
	}


	public void setFooterText(String footerText) {
		this.footerText = footerText;
	}


	public List getContentBodies() {
		return contentBodies;
	}


	public void setContentBodies(List contentBodies) {
		this.contentBodies = contentBodies;
	}


	/**
	 * @return the source
	 */
	public Source getSource() {
		return source;
	}


	/**
	 * @param source
	 *            the source to set
	 */
	public void setSource(Source source) {
		this.source = source;
	}


	public String getSourceIssue() {
		return sourceIssue;
	}


	public void setSourceIssue(String sourceIssue) {
		this.sourceIssue = sourceIssue;
	}


	public String getAuthorBio() {
		return authorBio;
	}


	public void setAuthorBio(String authorBio) {
		this.authorBio = authorBio;
	}


	public boolean getActive() {
		return active;
	}


	public void setActive(boolean active) {
		this.active = active;
	}


	public ContentCategory getMainContentCategory() {
		return mainContentCategory;
	}


	public void setMainContentCategory(ContentCategory mainContentCategory) {
		this.mainContentCategory = mainContentCategory;
	}


	public Set getQuestionnaireResults() {
		return this.questionnaireResults;
	}


	/**
	 * @param questionnaireResults
	 *            the questionnaireResults to set
	 */
	public void setQuestionnaireResults(Set questionnaireResults) {
		this.questionnaireResults = questionnaireResults;
	}


	public DisplayTemplate getDefaultDisplayTemplate() {
		return defaultDisplayTemplate;
	}


	public void setDefaultDisplayTemplate(DisplayTemplate defaultDisplayTemplate) {
		this.defaultDisplayTemplate = defaultDisplayTemplate;
	}


	public Set getBundles() {
		return bundles;
	}


	public void setBundles(Set bundles) {
		this.bundles = bundles;
	}


	/**
	 * Adds straight into the current set, so a null bundles field throws NullPointerException
	 * here.
	 */
	public void addBundle(Bundle bundle) {
		bundles.add(bundle);
	}


	public void removeBundle(Bundle bundle) {
		bundles.remove(bundle);
	}


	public Set getSiteDisplayTemplates() {
		return siteDisplayTemplates;
	}


	public void setSiteDisplayTemplates(Set siteDisplayTemplates) {
		this.siteDisplayTemplates = siteDisplayTemplates;
	}


	public Set getContentMedia() {
		return contentMedia;
	}


	public void setContentMedia(Set contentMedia) {
		this.contentMedia = contentMedia;
	}


	public Set getContentCategories() {
		return contentCategories;
	}


	public void setContentCategories(Set contentCategories) {
		this.contentCategories = contentCategories;
	}


	/**
	 * Set semantics drop a category whose id matches one already present, because
	 * ContentCategory.equals compares ids only.
	 */
	public void addContentCategory(ContentCategory contentCategory) {
		this.contentCategories.add(contentCategory);
	}


	public void removeContentCategory(ContentCategory contentCategory) {
		this.contentCategories.remove(contentCategory);
	}


	public Date getCreateDate() {
		return createDate;
	}


	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}


	public Date getModifyDate() {
		return modifyDate;
	}


	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}


	public Date getPublishedDate() {
		return publishedDate;
	}


	public void setPublishedDate(Date pPublishedDate) {
		this.publishedDate = pPublishedDate;
	}


	public String getRelatedDisplayTitle() {
		return relatedDisplayTitle;
	}


	public void setRelatedDisplayTitle(String relatedDisplayTitle) {
		this.relatedDisplayTitle = relatedDisplayTitle;
	}


	public Set getDefaultContentCategories() {
		return defaultContentCategories;
	}


	public void setDefaultContentCategories(Set defaultContentCategories) {
		this.defaultContentCategories = defaultContentCategories;
	}


	public Double getPrice() {
		return price;
	}


	public void setPrice(Double price) {
		this.price = price;
	}


	/**
	 * @return the urlName
	 */
	public String getUrlName() {
		return urlName;
	}


	/**
	 * @param urlName
	 *            the urlName to set
	 */
	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}


	/**
	 * @return the grades
	 */
	public List getGrades() {
		return grades;
	}


	/**
	 * @param grades
	 *            the grades to set
	 */
	public void setGrades(List grades) {
		this.grades = grades;
	}


	/**
	 * get grade by index
	 */
	public Grade getGrades(int index) {
		// Indexed overload of the grades getter. It throws NullPointerException if grades is null,
		// IndexOutOfBoundsException for a bad index, and ClassCastException if the entry is not a
		// Grade.
		return (Grade) grades.get(index);
	}


	public Set getMetaTags() {
		return metaTags;
	}


	public void setMetaTags(Set metaTags) {
		this.metaTags = metaTags;
	}


	public String getAdKeyword() {
		return adKeyword;
	}


	public void setAdKeyword(String adKeyword) {
		this.adKeyword = adKeyword;
	}


	/**
	 * Returns true only when there is no default template, at least one body exists, and the first
	 * body's URL is non-null, has no "communitytalk" after position 0, and does not start with
	 * "/". For example, "news/item" gives true and "/articles/1" gives false. A URL beginning with
	 * "communitytalk" gives indexOf 0, so it fails the > 0 test and is decided by the
	 * leading-slash check.
	 */
	public boolean isExternal() {
		// check if content has template. if it does, it is not external
		if (defaultDisplayTemplate != null)
			return false;

		// An empty list gives false; a null list throws NullPointerException here.
		if (contentBodies.size() > 0) {
			// Only the first body is consulted, and any later bodies are ignored.
			String bodyUrl = ((ContentBody) contentBodies.get(0)).getBodyUrl();
			if (bodyUrl == null)
				return false;

			if (bodyUrl.indexOf("communitytalk") > 0) {
				return false;
			}
			else if (bodyUrl.startsWith("/")) {
				return false;
			}
			else {
				return true;
			}

		}
		else {
			return false;
		}
	}


	public boolean isCommentEnabled() {
		return commentEnabled;
	}


	public void setCommentEnabled(boolean pCommentEnabled) {
		this.commentEnabled = pCommentEnabled;
	}


	/**
	 * @return the uploadedAdKeywords
	 */
	public Set getUploadedAdKeywords() {
		return uploadedAdKeywords;
	}


	/**
	 * @param uploadedAdKeywords
	 *            the uploadedAdKeywords to set
	 */
	public void setUploadedAdKeywords(Set uploadedAdKeywords) {
		this.uploadedAdKeywords = uploadedAdKeywords;
	}


	/**
	 * Throws NullPointerException if setUploadedAdKeywords has not supplied a set.
	 */
	public void addUploadedAdKeyword(AdKeyword uploadedAdKeyword) {
		uploadedAdKeywords.add(uploadedAdKeyword);
	}


	public void removeUploadedAdKeyword(AdKeyword uploadedAdKeyword) {
		uploadedAdKeywords.remove(uploadedAdKeyword);
	}


	public String getQstring() {
		return qstring;
	}


	public void setQstring(String qstring) {
		this.qstring = qstring;
	}


	/**
	 * @return the modifiedSiteId
	 */
	public int getModifiedSiteId() {
		return modifiedSiteId;
	}


	/**
	 * @param modifiedSiteId
	 *            the modifiedSiteId to set
	 */
	public void setModifiedSiteId(int modifiedSiteId) {
		this.modifiedSiteId = modifiedSiteId;
	}


	/**
	 * @return the breadcrumbUrlPath
	 */
	public List getBreadcrumbUrlPath() {
		return breadcrumbUrlPath;
	}


	/**
	 * @param breadcrumbUrlPath
	 *            the breadcrumbUrlPath to set
	 */
	public void setBreadcrumbUrlPath(List breadcrumbUrlPath) {
		this.breadcrumbUrlPath = breadcrumbUrlPath;
	}


	public Set getModules() {
		return modules;
	}


	public void setModules(Set modules) {
		this.modules = modules;
	}

}
