package com.zalvedex.ips.parser;

import com.zalvedex.ips.bean.MagazineOrder;

import java.io.File;
import java.io.IOException;

import org.apache.xerces.parsers.SAXParser;

public class IpsXmlFile {

    /** The actual XML file **/
    private File xmlFile;

    /** The resulting MagazineOrder **/
    private MagazineOrder mo;

    /**
     * Constructor with the xml file
     * @param xmlFile
     */
    public IpsXmlFile(File xmlFile) {
        this.xmlFile = xmlFile;
    }

    /**
     * Returns the xml file attached to the object
     * @return
     */
    public File getXmlFile() {
        return xmlFile;
    }

    /**
     * Sets the xml file holded by the object
     * @param xmlFile
     */
    public void setXmlFile(File xmlFile) {
        this.xmlFile = xmlFile;
    }

    /**
     * Returns the magazineOrder reconstructed from the xml file
     * @return
     */
    public MagazineOrder getMagazineOrder() {
        return mo;
    }

    /**
     * Method that converts the file path to a file URL, avoiding the need
     * to specify the classpath relative to the location of the file
     * @param file The file
     * @return The file's URL as a String
     */
    public static String convertToFileURL(File file) {
        // Builds a "file:" URL for the SAX parser: e.g. C:\in\a.xml becomes file:/C:/in/a.xml.
        String path = file.getAbsolutePath();
        if (File.separatorChar != '/')
            path = path.replace(File.separatorChar, '/');
        if (!path.startsWith("/"))
            path = "/" + path;
        return "file:" + path;
    }


    /**
     * This method will read the XML file and parse it appropriately. It will construct
     * a MagazineOrder which could then se saved or analysed
     * @throws IOException
     * @throws ParserException
     */
    public void parseIpsXmlFile() throws IOException, ParserException {
        try {
            // Create SAX XML handler
            IpsXmlFileHandler SAXHandler = new IpsXmlFileHandler();
            SAXParser parser = new SAXParser();
            // Do not resolve external entities or external DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Both handlers are the same object; IpsXmlFileHandler does not override the
            // DefaultHandler error methods, and the nested XmlErrorHandler is not used here.
            parser.setContentHandler(SAXHandler);
            parser.setErrorHandler(SAXHandler);
            // Parse file
            parser.parse(convertToFileURL(xmlFile));
            //Retreive MagazineOrder
            mo = SAXHandler.getMagazineOrder();
        } catch (Exception e) {
            // Every failure, including IO and SAX errors, is wrapped in ParserException; mo stays
            // unchanged on failure.
            throw new ParserException("Exception occured while parsing the delimited file: " + xmlFile.getAbsolutePath(), e);
        }
    }
}
