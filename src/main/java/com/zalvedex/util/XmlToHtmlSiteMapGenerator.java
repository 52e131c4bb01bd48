/*
 * Turns XML sitemaps into paged HTML link lists for each site named in a resource bundle. For
 * every site it reads the output directories, the link prefix (environment) and the source files
 * from the bundle. It then parses each source, local file or URL, and writes its url entries as
 * anchors into HTML pages. A page is closed once its byte count passes the configured limit. The
 * page counter is shared by all sources of a site, so numbering carries on across them. When a
 * site ends with more than one page, each page gets links to all pages appended.
 */
package com.zalvedex.util;

import com.zalvedex.util.sitemap.SitemapUtil;
import com.zalvedex.util.sitemap.handler.SitemapDbHandler;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * 
 * This class reads data from an xml format file, processes it, and converts the site map
 * data into html format and puts the data into file. For each website appropriate element
 * object is created and then passed to another method to write it to output stream.
 * 
 * 
 */
public class XmlToHtmlSiteMapGenerator
{
    /**
     * Base name of the resource bundle that holds the sites list, the page size limit and the
     * per-site keys.
     */
    private static final String XML_TO_HTML_RESOURCE_FILE_NAME =
            "com.zalvedex.util.sitemap.XmlToHtmlSiteMapGenerator";
    private static final String RETRICTED_SIZE_OF_HTML_FILES = "restrictedSizeOfHtmlFiles";
    /**
     * The keys below are suffixes, so a site "x" reads "x.destination.file.main.directory" and so
     * on.
     */
    private static final String DESTINATION_FILE_MAIN_DIRECTORY = ".destination.file.main.directory";
    private static final String DESTINATION_FILE_SECONDRY_DIRECTORY = ".destination.file.secondry.directory";
    private static final String DESTINATION_FILE_ENVIRONMENT = ".destination.environment";
    private static final String DESTINATION_FILE = ".destination.file";
    private static final String SOURCE_FILES_LOCATION = ".source.files";

    private static final String LINE_BREAK = "<br>";

    private static final String LAST_MODIFIED = "Last Modified : ";
    private static final String CHANGE_FREQUENCY = "Changefreq : ";
    private static final String PRIORITY = "Priority : ";

    private static final String ANCHOR_OPEN_TAG = "<a href=\"";
    private static final String TAG_END_SLASH = "\" >";
    private static final String ANCHOR_CLOSE_TAG = "</a>";

    /**
     * Path segment used when building links to pages after the first; those pages are written to
     * the secondary directory.
     */
    private static final String SITEMAPS = "sitemaps";

    /**
     * 
     * This method reads XML file(s) for different sites and generates their html counterparts.
     * 
     * @throws Exception
     */
    public void createHtmlSiteMapFromXml(Connection dbConnection) throws Exception
    {
        //Getting all App specific properties from XmlToHtmlSiteMapGenerator
        //resource bundle
        ResourceBundle bundle = ResourceBundle.getBundle(XML_TO_HTML_RESOURCE_FILE_NAME);
        // getString throws MissingResourceException when a key is absent, so each site listed here
        // needs all of the suffixed keys below.
        String[] sites = SitemapUtil.splitCommaSeperatedString(bundle.getString("sites"));
        // Byte limit checked after each URL is written, so a page can exceed it by the size of its
        // last entry.
        int sizeOfHtmlFile = Integer.parseInt(bundle.getString(RETRICTED_SIZE_OF_HTML_FILES));

        System.out.println("\n****** Starting to create html file(s) from given xml file ******\n");
        System.out.println("Number of site(s) = " + sites.length + "\n");
        if (sites.length > 0)
        {
            for (int i = 0; i < sites.length; i++)
            {
                // Empty entries in the sites list are skipped, but they still use up a number in
                // the printed progress count.
                if (sites[i] != null && sites[i].length() > 0)
                {
                    System.out.println("(" + (i + 1) + ") "
                            + "Starting to create html file(s) for  site --- " + sites[i] + " ---");
                    //number of html pages written so far for this site
                    int fileNameAppenderInt = 0;
                    String destinationFileMainDirPath =
                            bundle.getString(sites[i] + DESTINATION_FILE_MAIN_DIRECTORY).trim();
                    String destinationFileSecondryDirPath =
                            bundle.getString(sites[i] + DESTINATION_FILE_SECONDRY_DIRECTORY).trim();
                    String environment = bundle.getString(sites[i] + DESTINATION_FILE_ENVIRONMENT).trim();
                    //Checking Directories -- if not they are going to be created
                    SitemapUtil.manageSitemapFilesDirectories(destinationFileMainDirPath);
                    SitemapUtil.manageSitemapFilesDirectories(destinationFileSecondryDirPath);

                    // Only the part before the first dot of the configured name is kept, for
                    // example "map.html" gives "map". Extensions and page numbers are then added
                    // to that stem.
                    String destinationFileName =
                            getOutPutFileName(bundle.getString(sites[i] + DESTINATION_FILE));
                    String outputFileMain = destinationFileMainDirPath + destinationFileName;
                    String outputFileSecondry = destinationFileSecondryDirPath + destinationFileName;

                    String[] filesLocation =
                            SitemapUtil.splitCommaSeperatedString(bundle.getString(sites[i] + SOURCE_FILES_LOCATION));
                    // Every source file of a site feeds the same run of pages. Because of the
                    // do-while below, each source starts a new page even when the previous one had
                    // room left.
                    for (int k = 0; k < filesLocation.length; k++)
                    {
                        try
                        {
                            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                            // do not resolve external entities or DTDs from the source files
                            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                            docBuilderFactory.setExpandEntityReferences(false);
                            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                            Document doc;
                            // if input file is online
                            if (filesLocation[k].startsWith("http"))
                            {
                                URL sourceFileURL = new URL(filesLocation[k]);
                                doc = docBuilder.parse(sourceFileURL.openStream());
                            }
                            else
                            {
                                doc = docBuilder.parse(new FileInputStream(filesLocation[k]));
                            }
                            // get a nodelist of <url> elements
                            NodeList listOfUrls = doc.getElementsByTagName("url");
                            // getElementsByTagName searches the whole document, so url elements at
                            // any depth are counted.
                            int totalUrls = listOfUrls.getLength();

                            int urlCount = 0;
                            // do-while writes at least one page per source, even an empty one when
                            // the source has no url elements.
                            do
                            {
                                //first page goes to the main directory
                                String destinationFile = outputFileMain + ".html";
                                String nextPageLinkUrl = environment + destinationFileName + (fileNameAppenderInt + 1) + ".html";
                                //for non first pagination html file 
                                if (fileNameAppenderInt > 0)
                                {
                                    destinationFile =
                                            outputFileSecondry + fileNameAppenderInt + ".html";
                                    nextPageLinkUrl = environment + destinationFileName + (fileNameAppenderInt + 1) + ".html";
                                }

                                // The file is truncated on opening, so an earlier run's page with
                                // the same name is overwritten.
                                FileOutputStream feed = new FileOutputStream(destinationFile);
                                DataOutputStream out = new DataOutputStream(feed);
                                // writing <html> tag to output stream
                                out.writeBytes("<html>");
                                // writing <body> tag to output stream
                                out.writeBytes("<body>");
                                // urlCount is not reset here, so each new page resumes from the
                                // first entry not yet written.
                                for (; urlCount < listOfUrls.getLength(); urlCount++)
                                {
                                    //get the urlElement
                                    Node firstUrlNode = listOfUrls.item(urlCount);
                                    if (firstUrlNode.getNodeType() == Node.ELEMENT_NODE
                                            && firstUrlNode != null)
                                    {
                                        Element firstUrlElement = (Element) firstUrlNode;
                                        //write element to html file
                                        if (sites[i].equals("rd"))
                                        {
                                            writeToOutStream(firstUrlElement, out, urlCount, dbConnection);
                                        }
                                        else
                                        {
                                            writeToOutStream(firstUrlElement, out, urlCount);
                                        }
                                        // out.size() counts the bytes written to this page so far.
                                        // Once it passes the limit, urlCount is advanced by hand,
                                        // because break skips the loop's own increment; otherwise
                                        // the same entry would be written again on the next page.
                                        if (out.size() > sizeOfHtmlFile)
                                        {
                                            urlCount++;
                                            break;
                                        }
                                    }
                                }
                                // Page 0 is closed here only if it stayed within the limit. When
                                // it overflowed, its end tags are written later, after the page
                                // links are appended.
                                if (fileNameAppenderInt == 0 && out.size() <= sizeOfHtmlFile)
                                    writeHtmlEndTags(out);
                                else if (fileNameAppenderInt != 0)
                                {
                                    writeHtmlEndTags(out);
                                }
                                out.close();
                                // Counts pages written so far for the site; after all sources it
                                // equals the total page count.
                                fileNameAppenderInt++;
                            }
                            while (urlCount < totalUrls);
                        }
                        catch (SAXParseException err)
                        {
                            System.out.println("** Parsing error" + ", line "
                                    + err.getLineNumber() + ", uri " + err.getSystemId());
                            System.out.println(" " + err.getMessage());

                        }
                        catch (SAXException e)
                        {
                            Exception x = e.getException();
                            ((x == null) ? e : x).printStackTrace();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // Links between pages are added only when the site produced two or more pages.
                    if (fileNameAppenderInt > 1)
                    {
                        for (int fileNum = 0; fileNum < fileNameAppenderInt; fileNum++)
                        {
                            String fileNameForLink = "";
                            if (fileNum == 0)
                                fileNameForLink = outputFileMain + ".html";
                            else
                                fileNameForLink =
                                        outputFileSecondry + fileNum + ".html";
                            FileOutputStream outStream =
                                    new FileOutputStream(fileNameForLink, true);
                            DataOutputStream outSt = new DataOutputStream(outStream);
                            // Every page, the current one included, lists links to all pages of
                            // the site. For environment E and stem "map", page 0 is E + "map.html"
                            // and page 2 is E + "sitemaps/map2.html".
                            for (int y = 0; y < fileNameAppenderInt; y++)
                            {
                                String linkToOtherFiles = "";
                                if (y == 0)
                                    linkToOtherFiles = environment + destinationFileName + ".html";
                                else
                                    linkToOtherFiles = environment + SITEMAPS + "/" + destinationFileName + y + ".html";
                                outSt.writeBytes(LINE_BREAK + ANCHOR_OPEN_TAG + linkToOtherFiles
                                        + TAG_END_SLASH + "Link to " + destinationFileName + y + ANCHOR_CLOSE_TAG);

                            }
                            writeHtmlEndTags(outSt);
                            outSt.close();
                        }
                    }

                    System.out.println("--- End creating \"" + fileNameAppenderInt
                            + "\" html file(s) for site --- " + sites[i] + " ---\n");
                }
            }
        }
        System.out.println("****** End of creating html file(s) ******\n");
    }

    /**
     * Writes one anchor for a url element, using its first loc child's first child value as the
     * href. For an article link the text is the browser title looked up by content id, and for
     * other links it is the category title looked up by the last path segment. The raw location is
     * used when a lookup returns null. An element with no loc writes nothing.
     */
    public void writeToOutStream(Element firstUrlElement, DataOutputStream out,
            int urlCount, Connection dbConnection)
            throws Exception
    {

        NodeList locList = firstUrlElement.getElementsByTagName("loc");
        Element locElement = (Element) locList.item(0);
        if (locElement != null)
        {
            NodeList textLOCList = locElement.getChildNodes();
            out.writeBytes(ANCHOR_OPEN_TAG);
            // writeBytes writes one byte per char, the low eight bits of each.
            out.writeBytes(textLOCList.item(0).getNodeValue().trim());
            out.writeBytes(TAG_END_SLASH);
            String link = textLOCList.item(0).getNodeValue().trim();
            // Both markers must appear after position 1 for the link to be read as an article
            // address.
            if (link.indexOf("/article") > 1 && link.indexOf(".html") > 1)
            {
                // Takes the text between "/article", which is 8 chars long, and ".html". For
                // example ".../article123.html" gives content id 123. Text that is not a number
                // there throws NumberFormatException, which stops the current source file.
                int content_id = Integer.parseInt(link.substring(link.indexOf("/article") + 8, link.indexOf(".html")));
                String browserTitle = SitemapDbHandler.getBrowserTitle(dbConnection, content_id);
                if (browserTitle == null)
                {
                    out.writeBytes(textLOCList.item(0).getNodeValue().trim());
                }
                else
                {
                    out.writeBytes(browserTitle);
                }
            }
            else
            {
                // The last path segment is the text after the final slash; a link ending in "/"
                // gives an empty segment and keeps the raw location.
                String url_name = link.substring(link.lastIndexOf("/") + 1);
                if (url_name.equals(""))
                {
                    out.writeBytes(textLOCList.item(0).getNodeValue().trim());
                    
                }
                else
                {
                    String categoryBrowserTitle = SitemapDbHandler.getContentCategoryBrowserTitle(dbConnection, url_name);
                    if (categoryBrowserTitle == null)
                    {
                        out.writeBytes(textLOCList.item(0).getNodeValue().trim());
                    }
                    else
                    {
                        out.writeBytes(categoryBrowserTitle);
                    }
                    
                }
            }

            out.writeBytes(ANCHOR_CLOSE_TAG);
            // New Line
            out.writeBytes(LINE_BREAK);
        }
    }

    /**
     * Writes one anchor for a url element, using the first loc child's first child value as both
     * href and link text; an element with no loc writes nothing.
     */
    public void writeToOutStream(Element firstUrlElement, DataOutputStream out,
            int urlCount)
            throws Exception
    {

        NodeList locList = firstUrlElement.getElementsByTagName("loc");
        Element locElement = (Element) locList.item(0);
        if (locElement != null)
        {
            NodeList textLOCList = locElement.getChildNodes();
            out.writeBytes(ANCHOR_OPEN_TAG);
            out.writeBytes(textLOCList.item(0).getNodeValue().trim());
            out.writeBytes(TAG_END_SLASH);
            out.writeBytes(textLOCList.item(0).getNodeValue().trim());
            out.writeBytes(ANCHOR_CLOSE_TAG);
            // New Line
            out.writeBytes(LINE_BREAK);
        }
    }

    private String getOutPutFileName(String outPutFileName)
    {
        // The regex "[.]" matches a literal dot. Without a dot the whole trimmed name comes back;
        // a name starting with a dot gives an empty stem.
        String[] outputFileNameArray = outPutFileName.split("[.]");
        return outputFileNameArray[0].trim();
    }

    private void writeHtmlEndTags(DataOutputStream out) throws IOException
    {
        out.writeBytes("</body>");
        out.writeBytes("</html>");
    }
}
