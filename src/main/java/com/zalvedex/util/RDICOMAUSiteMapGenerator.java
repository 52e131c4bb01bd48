/*
 * Builds one site's sitemap.xml from two sources: content rows fetched by SitemapDbHandler for the
 * category ids found under parent "1367", then numbered URL entries from the rdicomau resource
 * bundle. generateSiteMap runs the steps in order: prepare the directories, archive the previous
 * sitemap.xml.gz, stream the urlset document through a SAX TransformerHandler, validate it against
 * its schema, gzip it and check the size. The archive and write steps run only when at least one
 * element was collected. Validation failures are rethrown as plain Exception to the caller.
 */
package com.zalvedex.util;

import com.zalvedex.util.sitemap.SitemapUtil;
import com.zalvedex.util.sitemap.bean.SitemapElement;
import com.zalvedex.util.sitemap.handler.SitemapDbHandler;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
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
 * Tool to Generate Site Maps for RDICOMAU
 */

public class RDICOMAUSiteMapGenerator
{
	/**
	 * Loaded once when the class is initialised; a missing bundle makes class initialisation fail.
	 */
	private final static ResourceBundle sitemapBundle = ResourceBundle
			.getBundle("com.zalvedex.util.sitemap.rdicomau");

	/**
	 * JAXP property that, together with setValidating(true), makes the parser validate against XML
	 * Schema instead of a DTD.
	 */
	private static final String SCHEMA_LANGUAGE =
			"http://java.sun.com/xml/jaxp/properties/schemaLanguage";

	private static final String W3C_XML_SCHEMA_NS_URI = "http://www.w3.org/2001/XMLSchema";

	public void generateSiteMap(Connection dbConnection) throws Exception
	{

		SitemapUtil.manageSitemapFilesDirectories("D:\\gsitemap\\RDICOMAUsitemap\\",
				"D:\\gsitemap\\RDICOMAUarchive\\");
		ArrayList sitemapElements = getSitemapElements(dbConnection);
		// With nothing to publish, only directory management runs; the old sitemap.xml.gz is
		// neither archived nor replaced.
		if (sitemapElements != null && sitemapElements.size() > 0)
		{
			SitemapUtil.moveFileToArchiveDirectory("sitemap.xml.gz",
					"D:\\gsitemap\\RDICOMAUsitemap\\",
					"D:\\gsitemap\\RDICOMAUarchive\\");
			createSiteMapFile(sitemapElements, "sitemap.xml");
			// Validation reads the uncompressed file before gzip, so a schema error throws here
			// and no new .gz is written, although the old one has already been moved to the
			// archive.
			validateSitemapXmlFile("D:\\gsitemap\\RDICOMAUsitemap\\sitemap.xml");
			SitemapUtil.GZIPFile("D:\\gsitemap\\RDICOMAUsitemap\\sitemap.xml",
					"D:\\gsitemap\\RDICOMAUsitemap\\",
					"sitemap.xml.gz");
			SitemapUtil.checkFileSize("D:\\gsitemap\\RDICOMAUsitemap\\sitemap.xml.gz");
		}
	}

	private void validateSitemapXmlFile(String fileToValidate) throws Exception
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setValidating(true);
		try
		{
			SAXParser saxParser = factory.newSAXParser();
			saxParser.setProperty(SCHEMA_LANGUAGE, W3C_XML_SCHEMA_NS_URI);
			// DefaultHandler ignores recoverable errors by default; rethrowing from error turns
			// schema violations into a failure, while warnings are still ignored.
			saxParser.parse(fileToValidate, new DefaultHandler()
			{
				public void error(SAXParseException e) throws SAXException
				{
					throw e;
				}
			});
		} catch (SAXException saxe)
		{
			// Each failure is rewrapped with its message only; the original exception is not
			// attached as the cause.
			throw new Exception("SAX Exception : " + saxe.getMessage());
		} catch (ParserConfigurationException pce)
		{
			throw new Exception("ParserConfigurationException : " + pce.getMessage());
		} catch (IOException ioe)
		{
			throw new Exception("IOException : " + ioe.getMessage());
		}

	}

	private ArrayList getSitemapElements(Connection dbConnection) throws SQLException
	{
		// Stays empty when the connection is null, so generateSiteMap then writes nothing.
		ArrayList sitemapElements = new ArrayList<SitemapElement>();
		if (dbConnection != null)
		{
			String environment = SitemapUtil.getSiteEnvironment(false, "rdicomau");
			System.out.println("environment : " + environment);
			Map categories = new HashMap<String, Integer>();

			categories =
					SitemapDbHandler.getCategoryIdsForParents(
							"1367", categories, dbConnection, true);
			// buildCategoryString needs at least one category id in the map.
			String categoryIds = buildCategoryString(categories);

			SitemapDbHandler.getAllContentForCategories(sitemapElements, dbConnection, environment,
					categoryIds);

			// Bundle entries are appended after the database entries, so they appear last in the
			// file.
			getSitemapSpecificUrlsFromProperties(sitemapElements);

		}
		return sitemapElements;
	}

	@SuppressWarnings("deprecation")
	public void getSitemapSpecificUrlsFromProperties(ArrayList sitemapElements)
	{
		if (sitemapElements == null)
		{
			sitemapElements = new ArrayList<SitemapElement>();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// "totalurls" must be an integer string; keys url1 through urlN are then read, and any
		// missing key raises MissingResourceException.
		int totalUrls = new Integer(sitemapBundle.getString("totalurls"));
		System.out.println(totalUrls);
		String[] splittedUrl = null;
		Boolean secure = Boolean.FALSE;
		for (int i = 1; i <= totalUrls; i++)
		{
			// Part 0 is appended to the base URL from getEDWRREnvironment; parts 1 and 2, when
			// present, are a yyyy-MM-dd date and a secure flag.
			splittedUrl = SitemapUtil.splitUrl(sitemapBundle.getString("url" + i));
			secure = Boolean.FALSE;
			SitemapElement sitemapElement = new SitemapElement();
			// A split with more than one part may carry a date and, as a third part, the secure
			// flag.
			if (splittedUrl.length > 1)
			{
				if (splittedUrl[1] != null && splittedUrl[1].length() > 0)
				{
					try
					{
						// An unparsable date is only logged, and the element is kept without
						// lastmod.
						sitemapElement.setLastModified(sdf.parse(splittedUrl[1]));
					} catch (ParseException pex)
					{
						System.out.println("Error parsing date for URL #" + i
								+ "in com.zalvedex.util.sitemap.sitemap.properties");
					}
				}
				// Boolean.valueOf is true only for "true" in any letter case, so values such as
				// "yes" or "1" select the non-secure base.
				if (splittedUrl.length > 2 && splittedUrl[2] != null && splittedUrl[2].length() > 0)
				{
					// secure is reset at the start of each entry; an entry without extra
					// parts is not secure.
					secure = Boolean.valueOf(splittedUrl[2]);
				} else
				{
					secure = Boolean.FALSE;
				}
			}
			sitemapElement.setLocation(SitemapUtil.getEDWRREnvironment(secure.booleanValue())
					+ splittedUrl[0]);
			sitemapElements.add(sitemapElement);
		}

	}

	private void createSiteMapFile(ArrayList sitemapElements, String siteMapFileName)
			throws Exception
	{

		if (sitemapElements != null && sitemapElements.size() > 0)
		{
			// The writer's UTF-8 matches the ENCODING output property set below.
			OutputStreamWriter feed = new OutputStreamWriter(
					new FileOutputStream("D:\\gsitemap\\RDICOMAUsitemap\\" + siteMapFileName), "UTF-8");
			BufferedWriter out = new BufferedWriter(feed);
			StreamResult streamResult = new StreamResult(out);
			SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
			TransformerHandler hd = tf.newTransformerHandler();
			Transformer serializer = hd.getTransformer();

			try
			{
				serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				serializer.setOutputProperty(OutputKeys.INDENT, "yes");
				hd.setResult(streamResult);
				hd.startDocument();

				AttributesImpl atts = new AttributesImpl();
				// The namespace declarations are passed as ordinary attributes because every
				// element is started with an empty namespace URI and only a qualified name.
				atts.addAttribute("", "", "xmlns", "CDATA", "http://www.sitemaps.org/schemas/sitemap/0.9");
				atts.addAttribute("", "", "xmlns:xsi", "CDATA",
						"http://www.w3.org/2001/XMLSchema-instance");
				atts.addAttribute(
						"",
						"",
						"xsi:schemaLocation",
						"CDATA",
						"http://www.sitemaps.org/schemas/sitemap/0.9"
								+ " \n"
								+ "http://www.sitemaps.org/schemas/sitemap/0.9/sitemap.xsd");
				hd.startElement("", "", "urlset", atts);
				// The same attribute object is reused, so it is cleared here and every child
				// element starts with no attributes.
				atts.clear();

				Iterator iterator = sitemapElements.iterator();
				while (iterator.hasNext())
				{
					SitemapElement sitemapElement = ((SitemapElement) iterator.next());
					hd.startElement("", "", "url", atts);
					hd.startElement("", "", "loc", atts);
					// The serializer escapes markup characters in text, so a URL containing "&" is
					// written as "&amp;".
					hd.characters(sitemapElement.getLocation().toCharArray(), 0, sitemapElement
							.getLocation().length());
					hd.endElement("", "", "loc");
					// lastmod, changefreq and priority are optional in the sitemap schema and are
					// written only when set; loc is always written.
					if (sitemapElement.getLastModified() != null)
					{
						hd.startElement("", "", "lastmod", atts);
						String lastMod =
								SitemapUtil.getDateAsISO8601String(sitemapElement.getLastModified());
						hd.characters(lastMod.toCharArray(), 0, lastMod.length());
						hd.endElement("", "", "lastmod");
					}
					if (sitemapElement.getChangeFrequence() != null)
					{
						hd.startElement("", "", "changefreq", atts);
						hd.characters(sitemapElement.getChangeFrequence().toCharArray(), 0,
								sitemapElement.getChangeFrequence().length());
						hd.endElement("", "", "changefreq");
					}
					if (sitemapElement.getPriority() != null)
					{
						hd.startElement("", "", "priority", atts);
						String priority = sitemapElement.getPriority().toString();
						hd.characters(priority.toCharArray(), 0, priority.length());
						hd.endElement("", "", "priority");
					}
					hd.endElement("", "", "url");
				}

				hd.endElement("", "", "urlset");
			} finally
			{
				// endDocument and close run in finally, so the file is flushed and closed when
				// writing stops partway.
				hd.endDocument();
				out.close();
			}
		}
	}

	private String buildCategoryString(Map categories)
	{
		StringBuffer buffer = new StringBuffer();
		Iterator categoryIterator = categories.keySet().iterator();
		// The first id is written without a comma and each later one is prefixed by one, e.g. keys
		// 12 and 40 give "12,40" in the map's iteration order; an empty map throws
		// NoSuchElementException here.
		buffer.append(categoryIterator.next());
		while (categoryIterator.hasNext())
		{
			buffer.append(',');
			buffer.append(categoryIterator.next());
		}
		return buffer.toString();
	}

}
