/*
 * Builds XML sitemaps from category, content and configured URL data, in a standard form and a
 * news form, and either writes them to disk or returns them as a StringBuffer. Collecting methods
 * fill an ArrayList of SitemapElement or NewsSitemapElement through SitemapDbHandler queries and
 * property bundles, and writer methods stream that list through a SAX TransformerHandler that
 * serializes each event as XML. The disk flow runs in a fixed order: prepare directories, collect
 * elements, archive the previous .gz, write the XML, validate it, gzip it, then check the
 * compressed size. The multi-site flow repeats this for each site named in the multi-site bundle,
 * using that site's own directories, query key and site id. The only shared state is the two
 * static bundles, loaded when the class initializes, so a missing bundle makes class loading fail.
 */
package com.zalvedex.util;

import com.zalvedex.content.dao.ContentManagerException;
import com.zalvedex.dao.QueryException;
import com.zalvedex.util.sitemap.SitemapConstants;
import com.zalvedex.util.sitemap.SitemapUtil;
import com.zalvedex.util.sitemap.bean.NewsSitemapElement;
import com.zalvedex.util.sitemap.bean.SitemapElement;
import com.zalvedex.util.sitemap.handler.SitemapDbHandler;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Sitemap generator
 * 
 * NOTE: the sitemap is generated through a transformer (as opposed to just adding a bunch of
 * document elements followed by a serialization).
 */

public class GoogleSitemapGenerator {

	/**
	 * Supplies the content type id lists, the totalurls count and the url1..urlN entries used for
	 * the standard sitemap.
	 */
	private static final ResourceBundle sitemapBundle = ResourceBundle
			.getBundle("com.zalvedex.util.sitemap.sitemap");

	/**
	 * Holds the comma-separated "sites" list plus per-site keys, each formed as the site name
	 * followed by a suffix such as the two constants below.
	 */
	private static final ResourceBundle sitemapForDiffSitesBundle = ResourceBundle
			.getBundle("com.zalvedex.util.sitemap.sitemapForMultiSites");

	/**
	 * Key suffix appended to a site name; for site "abc" the lookup key becomes
	 * "abc.sitemap.file.directory".
	 */
	private static final String SITEMAP_FILE_DIRECTORY = ".sitemap.file.directory";

	/**
	 * Key suffix for the per-site archive directory, used in the same way as the directory suffix
	 * above.
	 */
	private static final String SITEMAP_FILE_ARCHIVE_DIRECTORY = ".sitemap.file.archive.directory";

	/**
	 * JAXP property name that picks the schema language; with the value below it makes a
	 * validating parser check against an XSD rather than a DTD.
	 */
	private static final String SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

	private static final String W3C_XML_SCHEMA_NS_URI = "http://www.w3.org/2001/XMLSchema";

	/**
	 * Generates a Google compliant site map.
	 * 
	 * @param dbConnection
	 * @throws Exception
	 */
	public void generateSiteMap(Connection dbConnection) throws Exception {

		// Directories are prepared first so the archive move and the file write below have
		// somewhere to go.
		SitemapUtil.manageSitemapFilesDirectories();

		ArrayList sitemapElements = getSitemapElements(dbConnection);
		// An empty result leaves the disk untouched, so the previously published sitemap.xml.gz
		// stays in place.
		if (sitemapElements != null && sitemapElements.size() > 0) {

			// The previous compressed sitemap is archived before the new XML is written and
			// compressed over it.
			SitemapUtil.moveFileToArchiveDirectory("sitemap.xml.gz");
			createSiteMapFile(sitemapElements, "D:\\gsitemap\\sitemap\\",
					"sitemap.xml");
			// Validation runs before compression; a schema error throws here, so gzip and the size
			// check are skipped and only the uncompressed XML is left.
			validateSitemapXmlFile("D:\\gsitemap\\sitemap\\sitemap.xml", true);
			// The size check that follows reads sitemap.xml.gz in the same directory, the name
			// this call produces.
			SitemapUtil.GZIPFile("D:\\gsitemap\\sitemap\\sitemap.xml");
			SitemapUtil.checkFileSize("D:\\gsitemap\\sitemap\\sitemap.xml.gz");
		}

	}

	/**
	 * Generates a Google news compliant site map.
	 * 
	 * @param dbConnection
	 * @throws Exception
	 */
	public void generateRdGoogleNewsSiteMap(Connection dbConnection)
			throws Exception {

		// The news sitemap uses its own pair of directories instead of the defaults used by
		// generateSiteMap.
		SitemapUtil.manageSitemapFilesDirectories(
				"D:\\gsitemap\\GoogleNewsSitemap\\",
				"D:\\gsitemap\\GoogleNewsSitemapArchive\\");

		ArrayList googleNewsSitemapElements = getRdGoogleNewsSitemapElements(dbConnection);
		if (googleNewsSitemapElements != null
				&& googleNewsSitemapElements.size() > 0) {

			SitemapUtil.moveFileToArchiveDirectory("sitemap.xml.gz",
					"D:\\gsitemap\\GoogleNewsSitemap\\",
					"D:\\gsitemap\\GoogleNewsSitemapArchive\\");
			// This writer encodes the file in ISO-8859-1, unlike the UTF-8 standard sitemap.
			createGoogleNewsSitemapFile(googleNewsSitemapElements,
					"D:\\gsitemap\\GoogleNewsSitemap\\",
					"rdGoogleNewsSitemap.xml");
			// The news sitemap names no schema, so only its well-formedness is checked.
			validateSitemapXmlFile("D:\\gsitemap\\GoogleNewsSitemap\\rdGoogleNewsSitemap.xml", false);
			// The compressed file name is passed explicitly, and the size check below reads that
			// same name.
			SitemapUtil.GZIPFile(
					"D:\\gsitemap\\GoogleNewsSitemap\\rdGoogleNewsSitemap.xml",
					"D:\\gsitemap\\GoogleNewsSitemap\\",
					"rdGoogleNewsSitemap.xml.gz");
			SitemapUtil
					.checkFileSize("D:\\gsitemap\\GoogleNewsSitemap\\rdGoogleNewsSitemap.xml.gz");
		}

	}

	/**
	 * Generates a google compliant dynamic sitemap. NOTE: dynamic sitemaps are
	 * not sorted by priority.
	 * 
	 * @param dbConnection
	 * @return
	 * @throws Exception
	 */
	public StringBuffer generateDynamicSitemap(Connection dbConnection,
			String sitemapType) throws Exception {

		// Both stay null unless elements are found, so the caller receives null for an empty
		// result.
		ArrayList sitemapElements = null;
		StringBuffer sitemapBuffer = null;

		// Only the exact value "rdGoogleNews" selects the news format; any other value builds the
		// standard sitemap, and a null type throws NullPointerException.
		if (sitemapType.equals("rdGoogleNews")) {
			sitemapElements = getRdGoogleNewsSitemapElements(dbConnection);
			if (sitemapElements != null && sitemapElements.size() > 0) {
				sitemapBuffer = createDynamicGoogleNewsSitemap(sitemapElements);
			}
		} else {
			sitemapElements = getDynamicSitemapElements(dbConnection);
			if (sitemapElements != null && sitemapElements.size() > 0) {
				sitemapBuffer = createDynamicSitemap(sitemapElements);
			}
		}
		return sitemapBuffer;

	}

	/* This is to generate site map for all the sites in one go */
	public void generateSiteMapForAllSites(Connection dbConnection)
			throws Exception {
		// The "sites" entry is a comma-separated list of site names; each name is the prefix of
		// that site's keys in the same bundle.
		String[] sites = SitemapUtil
				.splitCommaSeperatedString(sitemapForDiffSitesBundle
						.getString("sites"));

		getSitemapElementsForAllSites(dbConnection, sites);

	}

	/**
	 * Namespace-aware validation with the W3C schema language makes the parser check the document
	 * against the XSD named by xsi:schemaLocation. With schemaErrorsFail the handler rethrows
	 * validation errors, so they are reported as SAXException.
	 */
	private void validateSitemapXmlFile(String fileToValidate,
			final boolean schemaErrorsFail) throws Exception {
		// A new factory per call, so each validation gets an independent parser.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		// Validation has to be on for the schema language property below to take effect.
		factory.setValidating(true);

		try {

			SAXParser saxParser = factory.newSAXParser();
			// Set on the parser after it is created; it switches validation from DTD to W3C XML
			// Schema.
			saxParser.setProperty(SCHEMA_LANGUAGE, W3C_XML_SCHEMA_NS_URI);
			// Only error() is overridden: warnings are still ignored, and fatal errors such as
			// malformed XML still throw through DefaultHandler.fatalError regardless of
			// schemaErrorsFail.
			saxParser.parse(fileToValidate, new DefaultHandler() {
				public void error(SAXParseException e) throws SAXException {
					// When false, recoverable errors such as schema violations are swallowed and
					// parsing continues to the end.
					if (schemaErrorsFail)
						throw e;
				}
			});

		} catch (SAXException saxe) {
			// Only the message is carried into the new Exception; the original exception is not
			// attached as its cause.
			throw new Exception("SAX Exception : " + saxe.getMessage());
		} catch (ParserConfigurationException pce) {
			throw new Exception("ParserConfigurationException : "
					+ pce.getMessage());
		} catch (IOException ioe) {
			throw new Exception("IOException : " + ioe.getMessage());
		}
	}

	/**
	 * Collects elements in a fixed sequence: channel category links, typed content, joke content,
	 * newsletter links and content, archive links below 444 and 1, then static URLs. With a null
	 * connection it returns an empty list, which makes the callers skip writing.
	 */
	private ArrayList getSitemapElements(Connection dbConnection)
			throws SQLException, QueryException {

		// this holds the actual web pages that get listed in the site map
		ArrayList sitemapElements = new ArrayList();
		ArrayList keys = new ArrayList();

		// Both entries are passed unchanged to getContentForTypes as the content type filters.
		String contentTypeList = sitemapBundle.getString("contentTypeIds");
		String jokeContentTypeList = sitemapBundle
				.getString("jokeContentTypeIds");

		Map categories = null;

		if (dbConnection != null) {

			// The non-secure environment value, the same call used with a secure flag to prefix
			// static URLs further down.
			String environment = SitemapUtil.getEnvironment(false);

			categories = new HashMap();

			// categories starting with channel parent are treated differently
			SitemapDbHandler.getMainChannelCategories(1, 444, categories,
					dbConnection);

			// Built before the expansion loop, so it holds 444 plus only the main channel keys;
			// with keys 10 and 12 it becomes "444,10,12", in HashMap order.
			String categoryIds = "444," + buildCategoryString(categories);

			// can't modify the map while iterating over it, so copy the keys
			Iterator categoryIterator = categories.keySet().iterator();

			while (categoryIterator.hasNext()) {
				keys.add((Integer) categoryIterator.next());
			}

			categories.keySet().size();

			// Iterates the snapshot only, so child categories added to the map by these calls are
			// not expanded themselves.
			for (int i = 0; i < keys.size(); i++) {
				Integer key = (Integer) keys.get(i);

				// Keys 1, 444 and 447 are not expanded; every other main channel key gets its
				// children added under the "channel/" path.
				if (key.intValue() != 1 && key.intValue() != 444
						&& key.intValue() != 447) {
					SitemapDbHandler.getCategoryIdsForParent(key.intValue(),
							categories, dbConnection, true, "channel/",
							SitemapConstants.PARENT_PRIORITY);
				}
			}

			// now generate links
			// get all content watching the content type filter
			generateCategoryLinks(sitemapElements, environment, categories, "");
			// The content query uses categoryIds from before expansion, not the expanded map.
			SitemapDbHandler.getContentForTypes(sitemapElements, dbConnection,
					environment, categoryIds, contentTypeList,
					SitemapConstants.CONTENT_PRIORITY);

			// get jokes newsletters that watch joke types and put in joke
			// category
			// assumes 1360,1361 are the parent categories holding jokes and
			// cartoons
			Map jokesCategories = new HashMap();
			// The returned map is the one used, replacing the empty map passed in.
			jokesCategories = SitemapDbHandler.getCategoryIdsForParents(
					"1360,1361", jokesCategories, dbConnection, false);

			// buildCategoryString needs a non-empty map, so no joke categories found means
			// NoSuchElementException here.
			String jokesCategoryIds = buildCategoryString(jokesCategories);
			SitemapDbHandler.getContentForTypes(sitemapElements, dbConnection,
					environment, jokesCategoryIds, jokeContentTypeList,
					SitemapConstants.JOKE_NEWSLETTER_PRIORITY);

			// navigate down from 27
			categories = new HashMap();
			// Replaces the channel map, so the links and content queries below see only newsletter
			// entries.
			SitemapDbHandler
					.getNewsletterIdsForParent(
							27,
							categories,
							dbConnection,
							"newsletter/archive/",
							SitemapConstants.JOKE_NEWSLETTER_PRIORITY);

			generateCategoryLinks(sitemapElements, environment, categories, "");

			// currently send in all collected content-holding categories
			categoryIds = buildCategoryString(categories);
			// Content type 25 is passed as the string "25", the same comma-list form as the
			// configured type lists.
			SitemapDbHandler.getContentForTypes(sitemapElements, dbConnection,
					environment, categoryIds, Integer.toString(25),
					SitemapConstants.JOKE_NEWSLETTER_PRIORITY);

			// navigate down from 444
			categories = new HashMap();
			// Archive links under 444 are added without content queries.
			SitemapDbHandler.getCategoryIdsForParent(444, categories,
					dbConnection, false,
					"channel/archive/",
					SitemapConstants.CHANNEL_ARCHIVE_PRIORITY);
			generateCategoryLinks(sitemapElements, environment, categories, "");

			// navigate down from 1
			categories = new HashMap();
			// Archive links under 1, added in the same way as those under 444.
			SitemapDbHandler.getCategoryIdsForParent(1, categories,
					dbConnection, false,
					"channel/archive/",
					SitemapConstants.CHANNEL_ARCHIVE_PRIORITY);
			generateCategoryLinks(sitemapElements, environment, categories, "");

			// add the static urls listed in the properties
			getSitemapSpecificUrlsFromProperties(sitemapElements);
		}
		return sitemapElements;
	}

	/**
	 * Performs the same queries in the same order as getSitemapElements and so yields the same
	 * list for the same data; a change made to one method does not reach the other.
	 */
	private ArrayList getDynamicSitemapElements(Connection dbConnection)
			throws SQLException, QueryException {

		// this holds the actual web pages that get listed in the site map
		ArrayList sitemapElements = new ArrayList();
		ArrayList keys = new ArrayList();

		String contentTypeList = sitemapBundle.getString("contentTypeIds");
		String jokeContentTypeList = sitemapBundle
				.getString("jokeContentTypeIds");

		Map categories = null;

		if (dbConnection != null) {

			String environment = SitemapUtil.getEnvironment(false);

			categories = new HashMap();

			// categories starting with channel parent are treated differently
			SitemapDbHandler.getMainChannelCategories(1, 444, categories,
					dbConnection);

			// Taken before child expansion, as in getSitemapElements, so only main channel keys
			// join 444 in the content filter.
			String categoryIds = "444," + buildCategoryString(categories);

			// can't modify the map while iterating over it, so copy the keys
			Iterator categoryIterator = categories.keySet().iterator();

			while (categoryIterator.hasNext()) {
				keys.add((Integer) categoryIterator.next());
			}

			categories.keySet().size();

			// Works from the key snapshot so the handler can add children to the map while the
			// loop runs.
			for (int i = 0; i < keys.size(); i++) {
				Integer key = (Integer) keys.get(i);

				if (key.intValue() != 1 && key.intValue() != 444
						&& key.intValue() != 447) {
					SitemapDbHandler.getCategoryIdsForParent(key.intValue(),
							categories, dbConnection, true, "channel/",
							SitemapConstants.PARENT_PRIORITY);
				}
			}

			// now generate links
			// get all content watching the content type filter
			generateCategoryLinks(sitemapElements, environment, categories, "");
			SitemapDbHandler.getContentForTypes(sitemapElements, dbConnection,
					environment, categoryIds, contentTypeList,
					SitemapConstants.CONTENT_PRIORITY);

			// get jokes newsletters that watch joke types and put in joke
			// category
			// assumes 1360,1361 are the parent categories holding jokes and
			// cartoons
			Map jokesCategories = new HashMap();
			jokesCategories = SitemapDbHandler.getCategoryIdsForParents(
					"1360,1361", jokesCategories, dbConnection, false);

			String jokesCategoryIds = buildCategoryString(jokesCategories);
			SitemapDbHandler.getContentForTypes(sitemapElements, dbConnection,
					environment, jokesCategoryIds, jokeContentTypeList,
					SitemapConstants.JOKE_NEWSLETTER_PRIORITY);

			// navigate down from 27
			categories = new HashMap();
			SitemapDbHandler
					.getNewsletterIdsForParent(
							27,
							categories,
							dbConnection,
							"newsletter/archive/",
							SitemapConstants.JOKE_NEWSLETTER_PRIORITY);

			generateCategoryLinks(sitemapElements, environment, categories, "");

			// currently send in all collected content-holding categories
			categoryIds = buildCategoryString(categories);
			SitemapDbHandler.getContentForTypes(sitemapElements, dbConnection,
					environment, categoryIds, Integer.toString(25),
					SitemapConstants.JOKE_NEWSLETTER_PRIORITY);

			// navigate down from 444
			categories = new HashMap();
			SitemapDbHandler.getCategoryIdsForParent(444, categories,
					dbConnection, false,
					"channel/archive/",
					SitemapConstants.CHANNEL_ARCHIVE_PRIORITY);
			generateCategoryLinks(sitemapElements, environment, categories, "");

			// navigate down from 1
			categories = new HashMap();
			SitemapDbHandler.getCategoryIdsForParent(1, categories,
					dbConnection, false,
					"channel/archive/",
					SitemapConstants.CHANNEL_ARCHIVE_PRIORITY);
			generateCategoryLinks(sitemapElements, environment, categories, "");

			// add the static urls listed in the properties
			getSitemapSpecificUrlsFromProperties(sitemapElements);
		}
		return sitemapElements;
	}

	/**
	 * The list is filled by a single getRdGoogleNewsContent call; with a null connection it comes
	 * back empty, which the callers treat as nothing to publish.
	 */
	private ArrayList getRdGoogleNewsSitemapElements(Connection dbConnection)
			throws SQLException, QueryException, ContentManagerException {

		// this holds the actual web pages that get listed in the site map
		ArrayList sitemapElements = new ArrayList();

		Map categories = null;

		if (dbConnection != null) {

			String environment = SitemapUtil.getEnvironment(false);

			categories = new HashMap();

			SitemapDbHandler.getRdGoogleNewsContent(sitemapElements,
					dbConnection, environment);

		}
		return sitemapElements;
	}

	// getSitemapElementsForAllSites retrieves the articles for all the sites
	// configured in the sitemapForMultiSites bundle.
	private void getSitemapElementsForAllSites(Connection dbConnection,
			String[] sites) throws SQLException, QueryException, Exception {

		ArrayList sitemapElements = null;

		String environment = null;
		String sitemapPath = null;
		String sitemapArchivePath = null;
		String queryKey = null;

		// A null connection or an empty site list does nothing; blank entries inside the list are
		// skipped.
		if ((dbConnection != null) && (sites.length > 0)) {
			for (int i = 0; i < sites.length; i++) {
				if (((sites[i] != null) && (sites[i].length() > 0))) {
					// A fresh list per site keeps one site's elements out of the next site's file.
					sitemapElements = new ArrayList();

					String site = sites[i];

					environment = SitemapUtil.getSiteEnvironment(false, site);
					System.out.println(environment);
					// Both directory values are concatenated directly with file names below, so
					// they must end with a path separator.
					sitemapPath = sitemapForDiffSitesBundle.getString(site
							+ SITEMAP_FILE_DIRECTORY);

					sitemapArchivePath = sitemapForDiffSitesBundle
							.getString(site + SITEMAP_FILE_ARCHIVE_DIRECTORY);

					SitemapUtil.manageSitemapFilesDirectories(sitemapPath,
							sitemapArchivePath);

					// The value read here is itself another key in the same bundle, whose value is
					// passed on as the query text.
					queryKey = sitemapForDiffSitesBundle.getString(site
							+ ".select.database.query.key");

					// Only this exact key string selects getAllArticlesForGivenSiteId; every other
					// key goes to getAllArticlesForSpecialSiteId.
					if ((queryKey.equals("rda_content.databse.query"))) {
						SitemapDbHandler.getAllArticlesForGivenSiteId(
								sitemapElements,
								dbConnection,
								environment,
								sitemapForDiffSitesBundle.getString(site
										+ ".siteId"),
								sitemapForDiffSitesBundle.getString(queryKey));
					} else {
						SitemapDbHandler.getAllArticlesForSpecialSiteId(
								sitemapElements,
								dbConnection,
								environment,
								sitemapForDiffSitesBundle.getString(site
										+ ".siteId"),
								sitemapForDiffSitesBundle.getString(queryKey));
					}

					// Loads a bundle named after the site; if it is missing,
					// MissingResourceException ends the loop and later sites are not generated.
					getSitemapUrlsFromSpecificProperties(sitemapElements, site);

					// With nothing collected for this site, its previous .gz is left as it is and
					// the loop moves on.
					if (sitemapElements != null && sitemapElements.size() > 0) {

						SitemapUtil.moveFileToSpecificArchiveDirectory(
								sitemapArchivePath, sitemapPath,
								"sitemap.xml.gz");
						createSiteMapFile(sitemapElements, sitemapPath,
								"sitemap.xml");
						// A validation failure throws out of the loop, so the remaining sites are
						// not processed.
						validateSitemapXmlFile(sitemapPath
								+ "sitemap.xml", true);
						SitemapUtil.MultipleGZIPFile(sitemapPath,
								"sitemap.xml");
						SitemapUtil.checkFileSize(sitemapPath
								+ "sitemap.xml.gz");

					}

				}
			}
		}
	}

	/**
	 * Appends every value of the map to the list in HashMap iteration order, so the links are not
	 * sorted; each value must be a SitemapElement or the cast throws ClassCastException.
	 */
	private void generateCategoryLinks(ArrayList sitemapElements,
			String environment, Map categories, String linkPath) {

		SitemapElement sitemapElement = null;

		Iterator categoryIterator = categories.keySet().iterator();
		Object key = null;

		while (categoryIterator.hasNext()) {
			sitemapElement = new SitemapElement();
			key = categoryIterator.next();
			sitemapElements.add((SitemapElement) categories.get(key));
		}
	}

	/**
	 * There are some static urls that need to get added to every site map.
	 * 
	 * @param sitemapElements
	 */
	public void getSitemapSpecificUrlsFromProperties(ArrayList sitemapElements) {
		// Reads the static URLs from the default sitemap bundle.
		getSitemapUrlsFromProperties(sitemapElements, sitemapBundle);
	}

	/**
	 * Adds the static urls configured for the given site.
	 * 
	 * @param sitemapElements
	 * @param site
	 */
	public void getSitemapUrlsFromSpecificProperties(
			ArrayList sitemapElements, String site) {
		// The site name forms the end of the bundle base name, e.g. site "abc" loads
		// com.zalvedex.util.sitemap.abc.
		ResourceBundle sitemapSpecificBundle = ResourceBundle
				.getBundle("com.zalvedex.util.sitemap." + site);
		getSitemapUrlsFromProperties(sitemapElements, sitemapSpecificBundle);
	}

	/**
	 * Reads the count under "totalurls", then entries url1 through urlN, and appends one element
	 * per entry.
	 */
	private void getSitemapUrlsFromProperties(ArrayList sitemapElements,
			ResourceBundle sitebundle) {

		if (sitemapElements == null) {
			sitemapElements = new ArrayList();
		}

		SitemapElement sitemapElement = null;
		// Dates in the entries are expected as yyyy-MM-dd; the formatter is local to this call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// A missing key throws MissingResourceException and a non-numeric value throws
		// NumberFormatException; a count of 0 adds nothing.
		int totalUrls = new Integer(
				sitebundle.getString("totalurls")).intValue();

		Boolean secure;
		String[] splittedUrl = null;

		// Keys are 1-based: a count of 3 reads url1, url2 and url3.
		for (int i = 1; i <= totalUrls; i++) {

			// The split result holds the path at index 0, an optional date at 1 and an optional
			// secure flag at 2.
			splittedUrl = SitemapUtil.splitUrl(sitebundle
					.getString("url" + i));
			sitemapElement = new SitemapElement();
			// An unparseable date is only printed; the element is still added, without a
			// last-modified value.
			if (splittedUrl[1] != null && splittedUrl[1].length() > 0) {
				try {
					sitemapElement.setLastModified(sdf.parse(splittedUrl[1]));
				}

				catch (ParseException pex) {
					System.out.println(
							"Error parsing date for URL #" + i
									+ "in com.zalvedex.util.sitemap.sitemap.properties");
				}
			}

			if (splittedUrl[2] != null && splittedUrl[2].length() > 0) {
				// Boolean.valueOf yields true only for "true", ignoring case; any other text gives
				// false.
				secure = Boolean.valueOf(splittedUrl[2]);
			} else {
				secure = Boolean.FALSE;
			}

			// The location is the secure or plain environment prefix followed by the configured
			// path.
			sitemapElement.setLocation(SitemapUtil.getEnvironment(secure
					.booleanValue())
					+ splittedUrl[0]);
			sitemapElements.add(sitemapElement);
		}
	}

	/**
	 * Writes through an OutputStreamWriter in UTF-8, matching the XML declaration. The finally
	 * block ends the document and closes the file even when an
	 * element fails, which can leave a truncated file on disk.
	 */
	private void createSiteMapFile(ArrayList sitemapElements,
			String sitemapPath, String siteMapFileName) throws Exception {

		// Nothing is created on disk for a null or empty list.
		if (sitemapElements != null && sitemapElements.size() > 0) {

			// snag a plain open file writer and then stream to it
			OutputStreamWriter feed = new OutputStreamWriter(
					new FileOutputStream(sitemapPath + siteMapFileName), "UTF-8");
			BufferedWriter out = new BufferedWriter(feed);
			StreamResult streamResult = new StreamResult(out);
			// The handler from newTransformerHandler() with no stylesheet is an identity
			// transform, so each SAX event is serialized straight to the writer.
			SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory
					.newInstance();
			TransformerHandler hd = tf.newTransformerHandler();
			Transformer serializer = hd.getTransformer();

			try {
				// The encoding property controls the XML declaration; it matches the UTF-8 writer,
				// so the declared and real encodings agree.
				serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				serializer.setOutputProperty(OutputKeys.INDENT, "yes");
				// The result has to be set before startDocument, or the handler has nowhere to
				// send output.
				hd.setResult(streamResult);

				hd.startDocument();
				AttributesImpl atts = new AttributesImpl();
				// The events carry no namespace URIs, so the namespace declarations are passed as
				// plain attributes and serialized as written.
				atts.addAttribute("", "", "xmlns", "CDATA",
						"http://www.sitemaps.org/schemas/sitemap/0.9");
				atts.addAttribute("", "", "xmlns:xsi", "CDATA",
						"http://www.w3.org/2001/XMLSchema-instance");
				// Pairs the sitemap namespace with its XSD location; the validating parser uses
				// this to find the schema.
				atts.addAttribute(
						"",
						"",
						"xsi:schemaLocation",
						"CDATA",
						"http://www.sitemaps.org/schemas/sitemap/0.9 \nhttp://www.sitemaps.org/schemas/sitemap/0.9/sitemap.xsd");

				hd.startElement("", "", "urlset", atts);
				// Cleared after the root element, so the same empty object gives every child
				// element no attributes.
				atts.clear();

				SitemapElement sitemapElement = null;
				Iterator iterator = sitemapElements.iterator();
				while (iterator.hasNext()) {
					sitemapElement = (SitemapElement) iterator.next();
					hd.startElement("", "", "url", atts);

					hd.startElement("", "", "loc", atts);
					// A null location throws NullPointerException; characters() lets the
					// serializer escape text such as & and <.
					hd.characters(sitemapElement.getLocation().toCharArray(),
							0, sitemapElement.getLocation().length());
					hd.endElement("", "", "loc");

					// lastmod, changefreq and priority are optional and left out when null.
					if (sitemapElement.getLastModified() != null) {
						hd.startElement("", "", "lastmod", atts);
						String lastMod = SitemapUtil
								.getDateAsISO8601String(sitemapElement
										.getLastModified());
						hd.characters(lastMod.toCharArray(), 0,
								lastMod.length());
						hd.endElement("", "", "lastmod");
					}

					if (sitemapElement.getChangeFrequence() != null) {
						hd.startElement("", "", "changefreq", atts);
						hd.characters(sitemapElement.getChangeFrequence()
								.toCharArray(), 0, sitemapElement
								.getChangeFrequence().length());
						hd.endElement("", "", "changefreq");
					}

					if (sitemapElement.getPriority() != null) {
						hd.startElement("", "", "priority", atts);
						// The priority object is written with toString(), so its textual form is
						// what appears in the file.
						String priority = sitemapElement.getPriority()
								.toString();
						hd.characters(priority.toCharArray(), 0,
								priority.length());
						hd.endElement("", "", "priority");
					}

					hd.endElement("", "", "url");
				}

				hd.endElement("", "", "urlset");

			} finally {
				// Runs even after an exception, closing the root document and the file.
				hd.endDocument();
				out.close();

			}
		}
	}

	/**
	 * Produces the same XML as createSiteMapFile but into a StringWriter; it returns null for a
	 * null or empty list.
	 */
	private StringBuffer createDynamicSitemap(ArrayList sitemapElements)
			throws Exception {

		StringBuffer dynamicFeedBuffer = null;

		if (sitemapElements != null && sitemapElements.size() > 0) {

			StringWriter out = new StringWriter();
			StreamResult streamResult = new StreamResult(out);
			SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory
					.newInstance();
			TransformerHandler hd = tf.newTransformerHandler();
			Transformer serializer = hd.getTransformer();

			try {
				// Sets only the declared encoding, since the output is held as characters in
				// memory.
				serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				serializer.setOutputProperty(OutputKeys.INDENT, "yes");
				hd.setResult(streamResult);

				hd.startDocument();
				AttributesImpl atts = new AttributesImpl();
				atts.addAttribute("", "", "xmlns", "CDATA",
						"http://www.sitemaps.org/schemas/sitemap/0.9");
				atts.addAttribute("", "", "xmlns:xsi", "CDATA",
						"http://www.w3.org/2001/XMLSchema-instance");
				atts.addAttribute(
						"",
						"",
						"xsi:schemaLocation",
						"CDATA",
						"http://www.sitemaps.org/schemas/sitemap/0.9 \nhttp://www.sitemaps.org/schemas/sitemap/0.9/sitemap.xsd");

				hd.startElement("", "", "urlset", atts);
				atts.clear();

				SitemapElement sitemapElement = null;
				Iterator iterator = sitemapElements.iterator();
				while (iterator.hasNext()) {
					sitemapElement = (SitemapElement) iterator.next();
					hd.startElement("", "", "url", atts);

					hd.startElement("", "", "loc", atts);
					hd.characters(sitemapElement.getLocation().toCharArray(),
							0, sitemapElement.getLocation().length());
					hd.endElement("", "", "loc");

					if (sitemapElement.getLastModified() != null) {
						hd.startElement("", "", "lastmod", atts);
						String lastMod = SitemapUtil
								.getDateAsISO8601String(sitemapElement
										.getLastModified());
						hd.characters(lastMod.toCharArray(), 0,
								lastMod.length());
						hd.endElement("", "", "lastmod");
					}

					if (sitemapElement.getChangeFrequence() != null) {
						hd.startElement("", "", "changefreq", atts);
						hd.characters(sitemapElement.getChangeFrequence()
								.toCharArray(), 0, sitemapElement
								.getChangeFrequence().length());
						hd.endElement("", "", "changefreq");
					}

					if (sitemapElement.getPriority() != null) {
						hd.startElement("", "", "priority", atts);
						String priority = sitemapElement.getPriority()
								.toString();
						hd.characters(priority.toCharArray(), 0,
								priority.length());
						hd.endElement("", "", "priority");
					}

					hd.endElement("", "", "url");
				}

				hd.endElement("", "", "urlset");

			} finally {
				hd.endDocument();
				// getBuffer returns the writer's own buffer, and closing a StringWriter has no
				// effect, so the content stays readable.
				dynamicFeedBuffer = out.getBuffer();
				out.close();
			}
		}
		return dynamicFeedBuffer;
	}

	/**
	 * Differs from createGoogleNewsSitemapFile in skipping elements whose location is null instead
	 * of writing them.
	 */
	private StringBuffer createDynamicGoogleNewsSitemap(
			ArrayList newsSitemapElements) throws Exception {

		StringBuffer dynamicFeedBuffer = null;

		if (newsSitemapElements != null && newsSitemapElements.size() > 0) {

			StringWriter out = new StringWriter();
			StreamResult streamResult = new StreamResult(out);
			SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory
					.newInstance();
			TransformerHandler hd = tf.newTransformerHandler();
			Transformer serializer = hd.getTransformer();

			try {
				// Declares ISO-8859-1, the same encoding as the news file version.
				serializer.setOutputProperty(OutputKeys.ENCODING,
						"ISO-8859-1");
				serializer.setOutputProperty(OutputKeys.INDENT, "yes");
				hd.setResult(streamResult);

				hd.startDocument();
				AttributesImpl atts = new AttributesImpl();

				atts.addAttribute("", "", "xmlns", "CDATA",
						"http://www.sitemaps.org/schemas/sitemap/0.9");
				// Declares the news prefix; the news elements below then use "news:" directly in
				// their qualified names.
				atts.addAttribute("", "", "xmlns:news", "CDATA",
						"http://www.google.com/schemas/sitemap-news/0.9");

				hd.startElement("", "", "urlset", atts);
				atts.clear();

				NewsSitemapElement newsSitemapElement = null;
				Iterator iterator = newsSitemapElements.iterator();
				while (iterator.hasNext()) {
					newsSitemapElement = (NewsSitemapElement) iterator.next();

					// An element with no location produces no url entry at all.
					if (newsSitemapElement.getLocation() != null) {

						hd.startElement("", "", "url", atts);

						hd.startElement("", "", "loc", atts);
						hd.characters(newsSitemapElement.getLocation()
								.toCharArray(), 0,
								newsSitemapElement.getLocation().length());
						hd.endElement("", "", "loc");

						// Each url gets a news block with a publication date and, when present,
						// keywords.
						hd.startElement("", "", "news:news", atts);
						hd.startElement("", "", "news:publication_date", atts);
						String publicationDate = SitemapUtil
								.getDateAsISO8601String(newsSitemapElement
										.getPublicationDate());
						hd.characters(publicationDate.toCharArray(), 0,
								publicationDate.length());
						hd.endElement("", "", "news:publication_date");
						// Keywords are optional; with null the news block holds only the
						// publication date.
						if (newsSitemapElement.getKeywords() != null) {
							hd.startElement("", "", "news:keywords", atts);
							hd.characters(newsSitemapElement.getKeywords()
									.toCharArray(), 0, newsSitemapElement
									.getKeywords().length());
							hd.endElement("", "", "news:keywords");
						}

						hd.endElement("", "", "news:news");

						hd.endElement("", "", "url");
					}
				}
				hd.endElement("", "", "urlset");

			} finally {
				hd.endDocument();
				dynamicFeedBuffer = out.getBuffer();
				out.close();
			}
		}

		return dynamicFeedBuffer;
	}

	/**
	 * Unlike the dynamic news version, elements with a null location are not skipped, so one
	 * throws NullPointerException and the finally block closes a partial file.
	 */
	private void createGoogleNewsSitemapFile(ArrayList newsSitemapElements,
			String sitemapPath, String siteMapFileName) throws Exception {

		StringBuffer dynamicFeedBuffer = null;

		if (newsSitemapElements != null && newsSitemapElements.size() > 0) {

			// snag a plain open file writer and then stream to it
			OutputStreamWriter feed = new OutputStreamWriter(
					new FileOutputStream(sitemapPath + siteMapFileName), "ISO-8859-1");
			BufferedWriter out = new BufferedWriter(feed);
			StreamResult streamResult = new StreamResult(out);
			SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory
					.newInstance();
			TransformerHandler hd = tf.newTransformerHandler();
			Transformer serializer = hd.getTransformer();

			try {
				serializer.setOutputProperty(OutputKeys.ENCODING,
						"ISO-8859-1");
				serializer.setOutputProperty(OutputKeys.INDENT, "yes");
				hd.setResult(streamResult);

				hd.startDocument();
				AttributesImpl atts = new AttributesImpl();

				atts.addAttribute("", "", "xmlns", "CDATA",
						"http://www.sitemaps.org/schemas/sitemap/0.9");
				atts.addAttribute("", "", "xmlns:news", "CDATA",
						"http://www.google.com/schemas/sitemap-news/0.9");

				hd.startElement("", "", "urlset", atts);
				atts.clear();

				NewsSitemapElement newsSitemapElement = null;
				Iterator iterator = newsSitemapElements.iterator();
				while (iterator.hasNext()) {
					newsSitemapElement = (NewsSitemapElement) iterator.next();

					hd.startElement("", "", "url", atts);

					hd.startElement("", "", "loc", atts);
					hd.characters(newsSitemapElement.getLocation()
							.toCharArray(), 0,
							newsSitemapElement.getLocation().length());
					hd.endElement("", "", "loc");

					hd.startElement("", "", "news:news", atts);
					hd.startElement("", "", "news:publication_date", atts);
					String publicationDate = SitemapUtil
							.getDateAsISO8601String(newsSitemapElement
									.getPublicationDate());
					hd.characters(publicationDate.toCharArray(), 0,
							publicationDate.length());
					hd.endElement("", "", "news:publication_date");
					if (newsSitemapElement.getKeywords() != null) {
						hd.startElement("", "", "news:keywords", atts);
						hd.characters(newsSitemapElement.getKeywords()
								.toCharArray(), 0, newsSitemapElement
								.getKeywords().length());
						hd.endElement("", "", "news:keywords");
					}

					hd.endElement("", "", "news:news");

					hd.endElement("", "", "url");

				}

				hd.endElement("", "", "urlset");

			} finally {
				// Ends the document and closes the file whether or not writing succeeded.
				hd.endDocument();
				out.close();
			}
		}
	}

	/**
	 * Joins the map's keys with commas in iteration order, e.g. keys 3 and 7 give "3,7" or "7,3".
	 */
	private String buildCategoryString(Map categories) {

		StringBuffer buffer = new StringBuffer();

		Iterator categoryIterator = categories.keySet().iterator();

		// The first key is read without a hasNext() check, so the map must hold at least one key;
		// an empty map throws NoSuchElementException.
		buffer.append(categoryIterator.next());

		while (categoryIterator.hasNext()) {
			buffer.append(',');
			buffer.append(categoryIterator.next());
		}

		return buffer.toString();
	}

}
