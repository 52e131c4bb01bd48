package com.zalvedex.util.sitemap;

/**
 * This class defines necessary constants used by Sitemap generation processes.
 */
public class SitemapConstants {
	// Content Types
	public static final int ARTICLE_CONTENT_TYPE_ID = 6;
	/**
	 * Content-type and category IDs are numeric keys that must match the IDs used by the content
	 * store.
	 */
	public static final int TOOL_CONTENT_CATEGORY_ID = 12;
	public static final int NEWSLETTER_CONTENT_TYPE_ID = 25;
	public static final int EDWRR_CREATED_SITE_ID = 4;

	// Start category ID
	public static final int RD_COM_HOME_CATEGORY_ID = 444;
	/**
	 * Starting category IDs from which sitemap traversal begins for each section.
	 */
	public static final int RD_LIVING_CATEGORY_ID = 1;
	public static final int RD_COM_NEWSLETTER_HOME_CATEGORY_ID = 27;
	public static final int RD_COLUMNIST_CATEGORY_ID = 447;

	// Well defined content categories

	public static final String ALL_ARTICLE_CATEGORIES = "3, 4, 5, 6, 7, 8, 10, 11";
	/**
	 * These are comma-separated ID lists held as strings; spacing after the commas differs between
	 * constants, so any consumer must tolerate both forms.
	 */
	public static final String ALL_TOOL_CONTENT_TYPE = "6,23";
	public static final String ALL_NEWSLETTER_CATEGORIES = "28,29,30";
	public static final String ALL_JOKES_CATEGORIES = "1360,1361";
	// this bunch of categories are just for EDWRR site.
	public static final String EDWRR_MAIN_CONTENT_CATEGORIES = "401, 402, 405, 406, 407, 691, 520, 521, 522, 523, "
			+ "524, 525, 527, 528, 529, 530, 531, 532, 533, 712";

	// path of sitemap file
	public static final String SITEMAP_PATH = "D:\\gsitemap\\sitemap\\";

	// path of EDWRR sitemap file
	public static final String EDWRR_SITEMAP_PATH = "D:\\gsitemap\\EDWRRsitemap\\";

	// Path of RDICOMAU sitemap file
	public static final String RDICOMAU_SITEMAP_PATH = "D:\\gsitemap\\RDICOMAUsitemap\\";

	// path of old sitemap file archive folder
	public static final String SITEMAP_ARCHIVE_PATH = "D:\\gsitemap\\archive\\";

	// Archive Path of old sitemap file from EDWRR site
	public static final String EDWRR_SITEMAP_ARCHIVE_PATH = "D:\\gsitemap\\EDWRRarchive\\";

	// Archive Path of old sitemap file from RDICOMAU site
	public static final String RDICOMAU_SITEMAP_ARCHIVE_PATH = "D:\\gsitemap\\RDICOMAUarchive\\";

	/**
	 * Every directory path ends with a backslash, so a file name such as SITEMAP_FILE_NAME can be
	 * appended directly without adding a separator.
	 */
	public static final String RD_GOOGLE_NEWS_SITEMAP_ARCHIVE_PATH = "D:\\gsitemap\\GoogleNewsSitemapArchive\\";
	public static final String RD_GOOGLE_NEWS_SITEMAP_PATH = "D:\\gsitemap\\GoogleNewsSitemap\\";

	// name of sitemap file
	public static final String SITEMAP_FILE_NAME = "sitemap.xml";

	// name of gzip sitemap file, sitemap.xml.gz
	public static final String SITEMAP_GZIP_FILE_NAME = "sitemap.xml.gz";

	// name of gzip EDWRR sitemap file, sitemap.xml.gz
	public static final String EDWRR_SITEMAP_GZIP_FILE_NAME = "sitemap.xml.gz";

	// name of EDWRR sitemap file, sitemap.xml
	public static final String EDWRR_SITEMAP_FILE_NAME = "sitemap.xml";

	// name of Google News sitemap file, rdGoogleNewsSitemap.xml
	public static final String RD_GOOGLE_NEWS_SITEMAP_FILE_NAME = "rdGoogleNewsSitemap.xml";

	// name of gzip Google News sitemap file, rdGoogleNewsSitemap.xml.gz
	public static final String RD_GOOGLE_NEWS_SITEMAP_GZIP_FILE_NAME = "rdGoogleNewsSitemap.xml.gz";

	// common URL format

	public static final String ARTICLE_CONTENT_PATH = "content/openContent.do?contentId=";
	/**
	 * Relative paths with no leading slash; each is meant to follow a base URL that ends in a
	 * slash, and the "=" forms expect an ID appended.
	 */
	public static final String FRIENDLY_ARTICLE_CONTENT_PATH = "content/";
	public static final String ARTICLE_CATEGORY_CONTENT_PATH = "openContentCategory.do?contentCategoryId=";

	public static final String CHANNEL_ARCHIVE_PATH = "channel/archive/";
	public static final String ARCHIVE_CATEGORY_PATH = "openCategoryArchive.do?archiveCategoryId=";

	public static final String NEWSLETTER_ARCHIVE_PATH = "newsletter/archive/";
	public static final String NEWSLETTER_PATH = "content/openNewsletter.do?contentId=";
	public static final String FRIENDLY_NEWSLETTER_PATH = "newsletter/";

	public static final String PARENT_CHILDREN_PATH = "content/openContentCategory.do?contentCategoryId=";
	public static final String FRIENDLY_CATEGORY_PATH = "channel/";

	public static final String RECIPE_PATH = "recipecenter/openRecipe.do?recipeId=";
	public static final String RECIPE_CATEGORY_PATH = "recipecenter/openRecipeCategory.do?catId=";

	// static parameter used in sitemap
	public static final String ALWAYS = "always";
	/**
	 * These match the changefreq values defined by the sitemaps.org protocol; other spellings are
	 * not valid there.
	 */
	public static final String HOURLY = "hourly";
	public static final String DAILY = "daily";
	public static final String WEEKLY = "weekly";
	public static final String MONTHLY = "monthly";
	public static final String YEARLY = "yearly";
	public static final String NEVER = "never";

	// Properties file setting
	public static final String PROPERTIES_TOTAL_URLS = "totalurls";
	/**
	 * Key names read from the properties files; the recipe key is spelled repipe and must match
	 * that spelling in the file.
	 */
	public static final String PROPERTIES_URL_PREFIX = "url";
	public static final String PROPERTIES_RECIPE_ALL_URL = "repipe.all.url";

	// This is max size for one sitemap file
	public static final int MAXIMUM_FILE_SIZE = 10 * 1024 * 1024;

	// Define the properties file name
	public static final String SITEMAP_PROPERTIES = "com.zalvedex.util.sitemap.sitemap";
	/**
	 * Base names in ResourceBundle style: dotted package path with no .properties extension.
	 */
	public static final String EDWRR_SITEMAP_PROPERTIES = "com.zalvedex.util.sitemap.edwrr";
	public static final String RDICOMAU_SITEMAP_PROPERTIES = "com.zalvedex.util.sitemap.rdicomau";
	public static final String SITEMAP_FOR_MULTI_SITES_PROPERTIES = "com.zalvedex.util.sitemap.sitemapForMultiSites";

	// define URL priority
	public static final Float MAIN_CHANNEL_PRIORITY = new Float("1.0");
	/**
	 * Sitemap priorities lie in the range 0.0 to 1.0; higher values rank a page above others of
	 * the same site.
	 */
	public static final Float PARENT_PRIORITY = new Float("0.8");
	public static final Float CHILDREN_PRIORITY = new Float("0.6");
	public static final Float CONTENT_PRIORITY = new Float("0.4");
	public static final Float JOKE_NEWSLETTER_PRIORITY = new Float("0.2");
	public static final Float CHANNEL_ARCHIVE_PRIORITY = new Float("0.5");

	// Define keywords for sitemap.xml file
	public static final String RD_GOOGLE_NEWS = "rdGoogleNews";
	/**
	 * Names and namespace URIs written into the generated sitemap root element.
	 */
	public static final String XMLNS = "xmlns";
	public static final String CDATA = "CDATA";
	public static final String XSI_SCHEMALOCATION = "xsi:schemaLocation";
	public static final String XMLNS_URL = "http://www.sitemaps.org/schemas/sitemap/0.9";
	public static final String XMLNS_XSI = "xmlns:xsi";
	public static final String XMLNS_XSI_URL = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSI_SCHEMALOCATION_URL = "http://www.sitemaps.org/schemas/sitemap/0.9";
	/**
	 * Ten megabytes is 10 * 1024 * 1024 = 10,485,760 bytes; output past this size has to be split
	 * into another file.
	 */
	public static final String SITEMAP_XSD = "http://www.sitemaps.org/schemas/sitemap/0.9/sitemap.xsd";
}
