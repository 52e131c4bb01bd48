/*
 * Static helpers for a sitemap job: they build base site addresses from resource bundles, build
 * page paths for content items, and manage the files written to disk. Content paths come from the
 * two private friendly-URL builders, which may ask SitemapDbHandler for a category name over the
 * given connection. They return null when an exception is thrown inside their main block, and the
 * public build methods then fall back to a simpler path. File helpers prepare working and archive
 * directories, gzip a finished sitemap, check its size, delete it, or move it into an archive
 * under a timestamped name. No instance state exists; the bundles and the shared date format are
 * class-level and are set up once when the class initialises.
 */
package com.zalvedex.util.sitemap;

import com.zalvedex.content.bean.Content;
import com.zalvedex.content.bean.ContentFriendlyUrl;
import com.zalvedex.util.sitemap.handler.SitemapDbHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.text.CharacterIterator;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.zip.GZIPOutputStream;

public class SitemapUtil {
	private static final String RESOURCE_FILE_NAME = "com.zalvedex.util.sitemap.sitemap";
	private static final String EDWRR_RESOURCE_FILE_NAME = "com.zalvedex.util.sitemap.edwrr";
	/**
	 * Prefix only: getSiteEnvironment appends a site name, so "uk" would give the bundle name
	 * com.zalvedex.util.sitemap.uk.
	 */
	private static final String SPECIFIC_RESOURCE_FILE_NAME = "com.zalvedex.util.sitemap.";
	
	private static final String SECURE_PROTOCOL_KEY = "secureProtocol";
	private static final String NON_SECURE_PROTOCOL_KEY = "nonSecureProtocol";
	/**
	 * The key text must match the bundle entry exactly as spelled here.
	 */
	private static final String CURRENT_ENVIRONMENT_KEY = "curentEnvironment";
	/**
	 * Brackets make a regex character class, so the pipe is matched literally instead of acting as
	 * alternation; the comma form is written the same way.
	 */
	private static final String DELIMITER = "[|]";
	private static final String DELIMITER_COMMA = "[,]";
	
	/**
	 * Both bundles load during class initialisation, so if either is missing from the classpath
	 * the class fails to load and no method here can be used.
	 */
	private static final ResourceBundle resources = ResourceBundle.getBundle(RESOURCE_FILE_NAME);
	private static final ResourceBundle edwrr_resources = ResourceBundle.getBundle(EDWRR_RESOURCE_FILE_NAME);
	
    /**
     * Parts of a content path: the name segment, "/", "article" or "ecard", the content id, an
     * optional "-" plus page index, then ".html".
     */
    private static final String FRIENDLY_URL_SUFFIX = "article";
    private static final String FRIENDLY_URL_SUFFIX_EXTENSION = ".html"; 
    private static final String FRIENDLY_URL_SUFFIX_ECARD = "ecard";
    private static final String FRIENDLY_URL_PAGE_NOTATION = "-";
    /**
     * Pattern letter Z gives an offset with no colon, such as +0100; getDateAsISO8601String
     * inserts the colon.
     */
    public static SimpleDateFormat ISO8601FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    
	/**
	 * @param secure (true/false) to use secure/non secure protocol
	 * @return the required base environment url dependent upon whether a secure protocol is required.
	 */
	public static String getEnvironment(boolean secure) {
		// The protocol value and the environment value are joined with nothing between them, so
		// any separator must be part of the bundle values; values P and E give PE.
		StringBuffer url = new StringBuffer(); 
		if (secure) {
			url.append(resources.getString(SECURE_PROTOCOL_KEY));
		}
		else {
			url.append(resources.getString(NON_SECURE_PROTOCOL_KEY));
		}
	
		// A bundle without this key or either protocol key raises MissingResourceException instead
		// of returning a partial address.
		url.append(resources.getString(CURRENT_ENVIRONMENT_KEY));
		return url.toString();
	}
	
	/**
	 * @param secure (true/false) to use secure/non secure protocol
	 * @param siteName suffix of the site specific resource bundle
	 * @return the base environment url read from the site specific resource bundle
	 */
	public static String getSiteEnvironment(boolean secure,String siteName) {
		// Looked up by name on every call; a site with no matching bundle, or a bundle lacking one
		// of the three keys, raises MissingResourceException.
		ResourceBundle resources = ResourceBundle.getBundle(SPECIFIC_RESOURCE_FILE_NAME+siteName);
		StringBuffer url = new StringBuffer(); 
		if (secure) {
			url.append(resources.getString(SECURE_PROTOCOL_KEY));
		}
		else {
			url.append(resources.getString(NON_SECURE_PROTOCOL_KEY));
		}
	
		url.append(resources.getString(CURRENT_ENVIRONMENT_KEY));
		return url.toString();
	}
	
	/**
	 * Same join as getEnvironment but read from the edwrr bundle, and the result is also written
	 * to standard output.
	 */
	public static String getEDWRREnvironment(boolean secure) {
		StringBuffer url = new StringBuffer(); 
		if (secure) {
			url.append(edwrr_resources.getString(SECURE_PROTOCOL_KEY));
		}
		else {
			url.append(edwrr_resources.getString(NON_SECURE_PROTOCOL_KEY));
		}
	
		url.append(edwrr_resources.getString(CURRENT_ENVIRONMENT_KEY));
		System.out.println(url.toString());
		return url.toString();
	}
	
	/**
	 * Creates each directory of a drive prefixed path in turn.
	 * @param directories path starting with a drive, e.g. D:\dir\subdir\
	 * @return false if one of the directories could not be created
	 */
	public static boolean makeDirectories(String directories) {
		// Stays true unless an mkdir inside the loop fails; the first such failure stops any
		// further creation.
		boolean dirsCreated = true;
		String workDir = new String(directories);
		String separator = File.separator;
		// Takes the path to begin with a two-character drive such as D: and a separator at index
		// 2, which the substring at 3 skips; a string shorter than 3 characters throws
		// StringIndexOutOfBoundsException.
		String drive = workDir.substring(0,2);

		workDir = workDir.substring(3);
	
		String dirContainer = "";
		// Each pass takes the segment before the next separator, adds it to dirContainer and
		// creates that level if it is absent; for D:\gsitemap\sitemap\ it creates D:\gsitemap,
		// then D:\gsitemap\sitemap, and leaves workDir empty.
		while (workDir.indexOf(separator) != -1) {
			String currentDir = workDir.substring(0,workDir.indexOf(separator));
			dirContainer = dirContainer+separator+currentDir;
			File newDir = new File(drive+dirContainer);
			// Levels that already exist are skipped, so calling this on a fully existing path
			// returns true without creating anything.
			if (!newDir.exists()) {
				if(newDir.mkdir() == false) {
					dirsCreated = false;
					break;
				}
			}
			workDir = workDir.substring(workDir.indexOf(separator)+1);
		}
		// A last segment with no trailing separator is created here, after all its parents exist.
		if (dirsCreated &&  workDir.length()!=0) {
			File newDir = new File(drive+dirContainer+separator+workDir);
			newDir.mkdir();
		}
		return dirsCreated;
	}
	
	public static void moveFileToArchiveDirectory(String fileName) throws Exception {
		
		// Source and archive locations are fixed; a missing source file is not an error, and the
		// method returns without doing anything.
		File file = new File("D:\\gsitemap\\sitemap\\"+fileName);
		if (file.exists()) {
			//make sure that the archive directory exists
			File dir = new File("D:\\gsitemap\\archive\\");
			
			if (dir.exists()) {
			   // Move file to new directory
				Calendar cal = new GregorianCalendar();
				// The stamp joins, unpadded, the day, zero-based MONTH, year, 12-hour HOUR, minute
				// and millisecond; day 5, MONTH 2, HOUR 2, MINUTE 7 and MILLISECOND 42 give 52,
				// then the year, then 2742.
				String dateStamp = new StringBuffer().append(new Integer(cal.get(Calendar.DATE)).toString()).append(new Integer(cal.get(Calendar.MONTH)).toString()).append(new Integer(cal.get(Calendar.YEAR)).toString()).append(new Integer(cal.get(Calendar.HOUR)).toString()).append(new Integer(cal.get(Calendar.MINUTE)).toString()).append(new Integer(cal.get(Calendar.MILLISECOND)).toString()).toString();
				// renameTo signals failure by returning false rather than throwing, so the result
				// is checked and turned into an exception.
				boolean success = file.renameTo(new File(dir, dateStamp+"_"+fileName));
		        if (!success) {
		        	throw new Exception("moveFileToArchiveDirectory, File  : "+file.getName()+" was not successfully moved");
		        }
			}else {
				throw new Exception("moveFileToArchiveDirectory, Directory  : D:\\gsitemap\\archive\\ does not exist");
			}
	   }
	}
	
	public static void moveFileToArchiveDirectory(String fileName,String path,String archivePath) throws Exception {
		// path and fileName are joined as plain strings, so path needs its trailing separator;
		// archivePath is used as the parent directory of the new name.
		File file = new File(path+fileName);
		if (file.exists()) {
			//make sure that the archive directory exists
			File dir = new File(archivePath);
			if (dir.exists()) {
			   // Move file to new directory
				Calendar cal = new GregorianCalendar();
				String dateStamp = new StringBuffer().append(new Integer(cal.get(Calendar.DATE)).toString()).append(new Integer(cal.get(Calendar.MONTH)).toString()).append(new Integer(cal.get(Calendar.YEAR)).toString()).append(new Integer(cal.get(Calendar.HOUR)).toString()).append(new Integer(cal.get(Calendar.MINUTE)).toString()).append(new Integer(cal.get(Calendar.MILLISECOND)).toString()).toString();
				boolean success = file.renameTo(new File(dir, dateStamp+"_"+fileName));
		        if (!success) {
		        	throw new Exception("moveFileToArchiveDirectory, File  : "+file.getName()+" was not successfully moved");
		        }
			}else {
				throw new Exception("moveFileToArchiveDirectory, Directory  : "+archivePath+" does not exist");
			}
	   }
		
	}
	
	/**
	 * Same move as the path-taking overload, but it takes the archive directory first and the
	 * source directory second.
	 */
	public static void moveFileToSpecificArchiveDirectory(String sitemapArchivePath,String sitemapPath,String fileName) throws Exception {
		
		File file = new File(sitemapPath+fileName);
		if (file.exists()) {
			//make sure that the archive directory exists
			File dir = new File(sitemapArchivePath);
			
			if (dir.exists()) {
			   // Move file to new directory
				Calendar cal = new GregorianCalendar();
				// The stamp is seeded through the constructor rather than append, so it comes out
				// the same as in the other move methods.
				String dateStamp = new StringBuffer(new Integer(cal.get(Calendar.DATE)).toString()).append(new Integer(cal.get(Calendar.MONTH)).toString()).append(new Integer(cal.get(Calendar.YEAR)).toString()).append(new Integer(cal.get(Calendar.HOUR)).toString()).append(new Integer(cal.get(Calendar.MINUTE)).toString()).append(new Integer(cal.get(Calendar.MILLISECOND)).toString()).toString();
				boolean success = file.renameTo(new File(dir, dateStamp+"_"+fileName));
		        if (!success) {
		        	throw new Exception("moveFileToArchiveDirectory, File  : "+file.getName()+" was not successfully moved");
		        }
			}else {
				throw new Exception("moveFileToArchiveDirectory, Directory  : "+sitemapArchivePath+" does not exist");
			}
	   }
	}
	
	public static void moveEDWRRFileToArchiveDirectory(String fileName) throws Exception {
		
		// Same flow as the fixed-path archive move, using the EDWRR source and archive
		// directories.
		File file = new File("D:\\gsitemap\\EDWRRsitemap\\"+fileName);
		if (file.exists()) {
			//make sure that the archive directory exists
			File dir = new File("D:\\gsitemap\\EDWRRarchive\\");
			
			if (dir.exists()) {
			   // Move file to new directory
				Calendar cal = new GregorianCalendar();
				String dateStamp = new StringBuffer().append(new Integer(cal.get(Calendar.DATE)).toString()).append(new Integer(cal.get(Calendar.MONTH)).toString()).append(new Integer(cal.get(Calendar.YEAR)).toString()).append(new Integer(cal.get(Calendar.HOUR)).toString()).append(new Integer(cal.get(Calendar.MINUTE)).toString()).append(new Integer(cal.get(Calendar.MILLISECOND)).toString()).toString();
				boolean success = file.renameTo(new File(dir, dateStamp+"_"+fileName));
		        if (!success) {
		        	throw new Exception("moveFileToArchiveDirectory, File  : "+file.getName()+" was not successfully moved");
		        }
			}else {
				throw new Exception("moveFileToArchiveDirectory, Directory  : D:\\gsitemap\\archive\\ does not exist");
			}
	   }
	}
	
	/**
	 * One directory is handled per call: if the sitemap directory is missing it is created and the
	 * archive is left alone. The archive is checked only when the sitemap directory already
	 * exists, so a fresh setup needs two calls.
	 */
	public static void manageSitemapFilesDirectories() throws Exception {
		File dir = new File("D:\\gsitemap\\sitemap\\");
		if (!dir.exists()) {
			if (!makeDirectories("D:\\gsitemap\\sitemap\\")) {
				
				throw new Exception("Sitemap SourceFileDirectory could not be created : D:\\gsitemap\\sitemap\\");
			}
		}else {
			dir = new File("D:\\gsitemap\\archive\\");
			if (!dir.exists()) {
				if (!makeDirectories("D:\\gsitemap\\archive\\")) {
			
					throw new Exception("Sitemap archive SourceFileDirectory could not be created : D:\\gsitemap\\archive\\");
				}
			}
		}
	}
	
	/**
	 * Same two-step order as the no-argument form, with caller-supplied paths that makeDirectories
	 * expects to start with a drive.
	 */
	public static void manageSitemapFilesDirectories(String sitemapPath,String sitemapArchivePath) throws Exception {
		File dir = new File(sitemapPath);
		if (!dir.exists()) {
			if (!makeDirectories(sitemapPath)) {
				
				throw new Exception("Sitemap SourceFileDirectory could not be created : "+sitemapPath);
			}
		}else {

			dir = new File(sitemapArchivePath);
			if (!dir.exists()) {
				if (!makeDirectories(sitemapArchivePath)) {
			
					throw new Exception("Sitemap archive SourceFileDirectory could not be created : "+sitemapArchivePath);
				}
			}
		}
	}
	
	/**
	 * Same order as manageSitemapFilesDirectories, applied to the EDWRR directories.
	 */
	public static void manageEDWRRSitemapFilesDirectories() throws Exception {
		File dir = new File("D:\\gsitemap\\EDWRRsitemap\\");
		if (!dir.exists()) {
			if (!makeDirectories("D:\\gsitemap\\EDWRRsitemap\\")) {
				
				throw new Exception("Sitemap SourceFileDirectory could not be created : D:\\gsitemap\\EDWRRsitemap\\");
			}
		}else {
			dir = new File("D:\\gsitemap\\EDWRRarchive\\");
			if (!dir.exists()) {
				if (!makeDirectories("D:\\gsitemap\\EDWRRarchive\\")) {
			
					throw new Exception("Sitemap archive SourceFileDirectory could not be created : D:\\gsitemap\\archive\\");
				}
			}
		}
	}
	
	/**
	 * Only '&' is escaped, so "a&b" becomes "a&amp;b" and an already escaped "&amp;" becomes
	 * "&amp;amp;". Null and the empty string are returned unchanged.
	 */
	public static String formatAmpersand(String strToFormat) {
		if ((strToFormat != null) && (strToFormat.length() > 0)){	
			StringBuffer result = new StringBuffer();
			StringCharacterIterator iterator = new StringCharacterIterator(strToFormat);
			char character =  iterator.current();
		 
			// current() starts at index 0, and next() returns DONE after the last character, which
			// ends the copy.
			while (character != CharacterIterator.DONE ){ 
			   if (character == '&'){ 
			     result.append("&amp;");
			   }
			  else { 
			     result.append(character);
			   }
			   character = iterator.next();
			}
			return result.toString();
		}
		
		return strToFormat;
	}
	 
	/**
	 * The output location is fixed and is overwritten on each call, whatever the input name is.
	 */
	public static void GZIPFile(String inFileName) throws IOException{
		// Create the GZIP output stream
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream("D:\\gsitemap\\sitemap\\sitemap.xml.gz"));

		// Open the input file
		FileInputStream in = new FileInputStream(inFileName);

		// Transfer bytes from the input file to the GZIP output stream
		byte[] buf = new byte[1024];
		int len;
		// read returns the number of bytes filled, up to 1024, and -1 at end of file, which stops
		// the copy.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();

		// Complete the GZIP file
		out.finish();
		// finish has written the gzip trailer, and close then releases the output file; the input
		// stream was already closed above.
		out.close();
	}
	
	/**
	 * Output goes to path+gzipFileName, so path needs a trailing separator; the input name is used
	 * exactly as given.
	 */
	public static void GZIPFile(String inFileName,String path,String gzipFileName) throws IOException{
		// Create the GZIP output stream
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(path+gzipFileName));

		// Open the input file
		FileInputStream in = new FileInputStream(inFileName);

		// Transfer bytes from the input file to the GZIP output stream
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();

		// Complete the GZIP file
		out.finish();
		out.close();
	}
	
	/**
	 * Both files live in sitemapPath: the input is sitemapPath+inFileName, and the output is
	 * always sitemap.xml.gz in that directory.
	 */
	public static void MultipleGZIPFile(String sitemapPath,String inFileName) throws IOException{
		// Create the GZIP output stream
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(sitemapPath+"sitemap.xml.gz"));

		// Open the input file
		FileInputStream in = new FileInputStream(sitemapPath+inFileName);

		// Transfer bytes from the input file to the GZIP output stream
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();

		// Complete the GZIP file
		out.finish();
		out.close();
	}
	/**
	 * Same copy as GZIPFile, written to the fixed EDWRR output file.
	 */
	public static void GZIPFileEDWRR(String inFileName) throws IOException{
		// Create the GZIP output stream
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream("D:\\gsitemap\\EDWRRsitemap\\sitemap.xml.gz"));

		// Open the input file
		FileInputStream in = new FileInputStream(inFileName);

		// Transfer bytes from the input file to the GZIP output stream
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();

		// Complete the GZIP file
		out.finish();
		out.close();
	}
	
	
	
	/**
	 * Returns a ISO 8601 format
	 * @param date
	 * @return
	 */
	public static String getDateAsISO8601String(Date date){
		// The formatted text ends with a four-digit offset; splitting before its last two
		// characters turns ...T10:15:30+0100 into ...T10:15:30+01:00.
		String result = ISO8601FORMAT.format(date);
		//convert YYYY-MM-DDThh:mm:ss+0000 to YYYY-MM-DDThh:mm:ss+00:00
		result = result.substring(0, result.length()-2) + ":" + result.substring(result.length()-2);
		return result;
	}
	
	/**
	 * Unacceptable file size > 10MB
	 * valid  <= 10Mb
	 * invalid > 10Mb
	 */
	public static void checkFileSize(String filename) throws Exception{
		File file = new File(filename);
		long length = file.length();
		// The limit is 10*1024*1024 = 10485760 bytes, and a file of exactly that size passes;
		// File.length gives 0 for a missing file, so a missing file passes as well.
		if (length > (10*1024*1024)) {
			throw new Exception("File size (" +length+ ") greater than : "  +(10*1024*1024) + " bytes");
		}
	}
	
	/**
	 * Delete referenced file
	 */
	public static void deleteFile(String filename) throws Exception{
		// A File object to represent the filename
		File file = new File(filename);

		// delete returns false instead of throwing, including when the file does not exist, so
		// either case becomes an exception here.
		boolean success = file.delete();
		if (!success) {
			// Deletion failed
			 throw new Exception("File : "+filename+" failed to be deleted");
		}
	}
	
	public static String[] splitUrl(String url) {
		// Limit 3 keeps at most three tokens, with the last one holding any further pipes, and
		// keeps trailing empty strings; "a | b | c | d" gives a, b and "c | d" after trimming.
		String [] tokens = url.split(DELIMITER,3);
		for (int i=0;i<tokens.length;i++) {
			tokens[i] = tokens[i].trim();
		}
		return tokens;
	}
	
	public static String[] splitCommaSeperatedString(String commaSeperatedString) {
		// With no limit, trailing empty tokens are dropped, so "a, b,," gives a and b; empty
		// tokens in the middle stay, and a null argument throws NullPointerException.
		String [] tokens = commaSeperatedString.split(DELIMITER_COMMA);
		for (int i=0;i<tokens.length;i++) {
			tokens[i] = tokens[i].trim();
		}
		return tokens;
	}
	 
	/**
	 * Creates only the single path given, with no archive step as in the two-argument overload.
	 */
	public static void manageSitemapFilesDirectories(String filePath) throws Exception {
		File dir = new File(filePath);
		if (!dir.exists()) {
			if (!makeDirectories(filePath)) {
				
				throw new Exception("Sitemap DestinationFileDirectory could not be created : "+filePath);
			}
		}
	}
	
	/**
	 * Returns an empty string for null content; otherwise the friendly-URL builder's result is
	 * used, and a fallback is built only when that builder returns null.
	 */
	public static String buildRdContentUrl(Content content, int pageIndex, String defaultUrlPattern, ContentFriendlyUrl contentFriendlyUrl, Connection connection) {

        String contentURL = "";
        
        if (content != null) {
            if (contentURL == null || contentURL.equals("")) {
                if (contentURL == null || contentURL.equals("")) {
                    contentURL = getContentFriendlyUrl(content, pageIndex, contentFriendlyUrl, connection);
                    // Null comes back only when an exception was thrown inside the builder's try
                    // block.
                    if (contentURL == null) {
	                    
	                    // Name precedence is the key urlName from contentFriendlyUrl, then the
	                    // content urlName, then the content id.
	                    if(contentFriendlyUrl != null){
	                    	contentURL = new StringBuffer().append("/").append(contentFriendlyUrl.getKey().getUrlName()).toString();
	                	}else{
		                    if (content.getUrlName() != null){
		                        contentURL = new StringBuffer().append("/").append(content.getUrlName()).toString();
		                    }else{
		                        contentURL = new StringBuffer().append("/").append(content.getContentId()).toString();
		                    }
	                	}
	                    
	                    // The fallback always uses the article suffix, even for ecards; urlName
	                    // my-story, id 123 and pageIndex 2 give /my-story/article123-2.html, and
	                    // pageIndex 0 leaves out the -2.
	                    contentURL = new StringBuffer().append(contentURL).append("/").append(FRIENDLY_URL_SUFFIX).append(content.getContentId()).toString();
	                    if (pageIndex > 0) {
	                        contentURL = new StringBuffer().append(contentURL).append(FRIENDLY_URL_PAGE_NOTATION).append(pageIndex).toString();
	                    }
	                    contentURL = new StringBuffer().append(contentURL).append(FRIENDLY_URL_SUFFIX_EXTENSION).toString();
                    }
                }
            }
        }
        
        return contentURL;
    }
	
	/**
	 * Mirrors buildRdContentUrl but calls the Rdicomau builder, whose category lookup uses the
	 * Rdicomau query of SitemapDbHandler.
	 */
	public static String buildRdicomauContentUrl(Content content, int pageIndex, String defaultUrlPattern, ContentFriendlyUrl contentFriendlyUrl, Connection connection) {

        String contentURL = "";
        
        if (content != null) {
            if (contentURL == null || contentURL.equals("")) {
                if (contentURL == null || contentURL.equals("")) {
                    contentURL = getRdicomauContentFriendlyUrl(content, pageIndex, contentFriendlyUrl, connection);
                    if (contentURL == null) {
	                    
	                    if(contentFriendlyUrl != null){
	                    	contentURL = new StringBuffer().append("/").append(contentFriendlyUrl.getKey().getUrlName()).toString();
	                	}else{
		                    if (content.getUrlName() != null){
		                        contentURL = new StringBuffer().append("/").append(content.getUrlName()).toString();
		                    }else{
		                        contentURL = new StringBuffer().append("/").append(content.getContentId()).toString();
		                    }
	                	}
	                    
	                    contentURL = new StringBuffer().append(contentURL).append("/").append(FRIENDLY_URL_SUFFIX).append(content.getContentId()).toString();
	                    if (pageIndex > 0) {
	                        contentURL = new StringBuffer().append(contentURL).append(FRIENDLY_URL_PAGE_NOTATION).append(pageIndex).toString();
	                    }
	                    contentURL = new StringBuffer().append(contentURL).append(FRIENDLY_URL_SUFFIX_EXTENSION).toString();
                    }
                }
            }
        }
        
        return contentURL;
    }
	
	/**
	 * Removes at most one leading and one trailing slash, so /a/b/ gives a/b; a lone / gives an
	 * empty string because the trailing check needs a length above 1 while the leading check moves
	 * the start to 1.
	 */
	private static String trimSlashes(String path){

        int startIndex = 0;
        int endIndex = path.length();

        if (path.endsWith("/") && path.length() > 1){
            endIndex = path.length() - 1;
        }

        if (path.startsWith("/")){
            startIndex = 1;
        }
        return path.substring(startIndex, endIndex);
    }
	
	/**
	 * When a category name is found it comes before the item name; an exception thrown inside the
	 * try, by the lookup or by the getters, gives null so the caller builds its fallback.
	 */
	private static String getContentFriendlyUrl(Content content, int pageIndex, ContentFriendlyUrl contentFriendlyUrl, Connection connection) {

        String friendlyUrl = null;
        String contentSuffix = FRIENDLY_URL_SUFFIX;

        // check if it is an ecard
        if (content.getContentTypeId() != null && content.getContentTypeId().intValue() == 24){
            contentSuffix = FRIENDLY_URL_SUFFIX_ECARD;
        }

        try{

            // Without a main category no lookup is made, and the path has a single name segment.
            if (content.getMainContentCategory() == null){

            	if(contentFriendlyUrl != null){
                	friendlyUrl = new StringBuffer().append("/").append(contentFriendlyUrl.getKey().getUrlName()).toString();
            	}else{

                    if (content.getUrlName() != null){
                        friendlyUrl = new StringBuffer().append("/").append(content.getUrlName()).toString();
                    }else{
                        friendlyUrl = new StringBuffer().append("/").append(content.getContentId()).toString();
                    }
            	}

                friendlyUrl = new StringBuffer().append(friendlyUrl).append("/").append(contentSuffix).append(content.getContentId()).toString();

                if (pageIndex > 0) {
                    friendlyUrl = new StringBuffer().append(friendlyUrl).append(FRIENDLY_URL_PAGE_NOTATION).append(pageIndex).toString();
                }

                friendlyUrl = new StringBuffer().append(friendlyUrl).append(FRIENDLY_URL_SUFFIX_EXTENSION).toString();

            }else{

                // look up the friendly url name of the main content category
            	String contentCategoryFriendlyUrlName = SitemapDbHandler.getContentCategoryFriendlyUrlname(content.getMainContentCategory().getContentCategoryId(), content.getSiteId(), connection);

                // A null name from the lookup falls back to the no-category shape, while the ecard
                // suffix chosen above still applies.
                if (contentCategoryFriendlyUrlName != null){

                	if(contentFriendlyUrl != null){
                    	friendlyUrl = new StringBuffer().append("/").append(contentCategoryFriendlyUrlName).append("/").append(contentFriendlyUrl.getKey().getUrlName()).toString();
                	}else{

	                	if (content.getUrlName() != null){
	                        friendlyUrl = new StringBuffer().append("/").append(contentCategoryFriendlyUrlName).append("/").append(content.getUrlName()).toString();
	                    }else{
	                        friendlyUrl = new StringBuffer().append("/").append(contentCategoryFriendlyUrlName).append("/").append(content.getContentId()).toString();
	                    }
                	}

                }else{

                    if(contentFriendlyUrl != null){
                    	friendlyUrl = new StringBuffer().append("/").append(contentFriendlyUrl.getKey().getUrlName()).toString();
                	}else{
	
	                	if (content.getUrlName() != null){
	                        friendlyUrl = new StringBuffer().append("/").append(content.getUrlName()).toString();
	                    }else{
	                        friendlyUrl = new StringBuffer().append("/").append(content.getContentId()).toString();
	                    }
                	}
                }

                // For category health, urlName sleep-tips, id 77 and page 0 this gives
                // /health/sleep-tips/article77.html; an ecard on page 3 gives
                // /health/sleep-tips/ecard77-3.html.
                friendlyUrl = new StringBuffer().append(friendlyUrl).append("/").append(contentSuffix).append(content.getContentId()).toString();

                if (pageIndex > 0) {
                    friendlyUrl = new StringBuffer().append(friendlyUrl).append(FRIENDLY_URL_PAGE_NOTATION).append(pageIndex).toString();
                }

                friendlyUrl = new StringBuffer().append(friendlyUrl).append(FRIENDLY_URL_SUFFIX_EXTENSION).toString();

            }

             return friendlyUrl;

        }catch(Exception e){

            // Returning null here is what tells buildRdContentUrl to build its own fallback path.
            return null;

        }

    }
	
	/**
	 * Same logic as getContentFriendlyUrl, except that the category name comes from the Rdicomau
	 * lookup.
	 */
	private static String getRdicomauContentFriendlyUrl(Content content, int pageIndex, ContentFriendlyUrl contentFriendlyUrl, Connection connection) {

        String friendlyUrl = null;
        String contentSuffix = FRIENDLY_URL_SUFFIX;

        // check if it is an ecard
        if (content.getContentTypeId() != null && content.getContentTypeId().intValue() == 24){
            contentSuffix = FRIENDLY_URL_SUFFIX_ECARD;
        }

        try{

            if (content.getMainContentCategory() == null){

            	if(contentFriendlyUrl != null){
                	friendlyUrl = new StringBuffer().append("/").append(contentFriendlyUrl.getKey().getUrlName()).toString();
            	}else{

                    if (content.getUrlName() != null){
                        friendlyUrl = new StringBuffer().append("/").append(content.getUrlName()).toString();
                    }else{
                        friendlyUrl = new StringBuffer().append("/").append(content.getContentId()).toString();
                    }
            	}

                friendlyUrl = new StringBuffer().append(friendlyUrl).append("/").append(contentSuffix).append(content.getContentId()).toString();

                if (pageIndex > 0) {
                    friendlyUrl = new StringBuffer().append(friendlyUrl).append(FRIENDLY_URL_PAGE_NOTATION).append(pageIndex).toString();
                }

                friendlyUrl = new StringBuffer().append(friendlyUrl).append(FRIENDLY_URL_SUFFIX_EXTENSION).toString();

            }else{

                // look up the friendly url name of the main content category
            	String contentCategoryFriendlyUrlName = SitemapDbHandler.getRdicomauContentCategoryFriendlyUrlname(content.getMainContentCategory().getContentCategoryId(), content.getSiteId(), connection);

                // A null result from the Rdicomau lookup falls back exactly as in
                // getContentFriendlyUrl.
                if (contentCategoryFriendlyUrlName != null){

                	if(contentFriendlyUrl != null){
                    	friendlyUrl = new StringBuffer().append("/").append(contentCategoryFriendlyUrlName).append("/").append(contentFriendlyUrl.getKey().getUrlName()).toString();
                	}else{

	                	if (content.getUrlName() != null){
	                        friendlyUrl = new StringBuffer().append("/").append(contentCategoryFriendlyUrlName).append("/").append(content.getUrlName()).toString();
	                    }else{
	                        friendlyUrl = new StringBuffer().append("/").append(contentCategoryFriendlyUrlName).append("/").append(content.getContentId()).toString();
	                    }
                	}

                }else{

                    if(contentFriendlyUrl != null){
                    	friendlyUrl = new StringBuffer().append("/").append(contentFriendlyUrl.getKey().getUrlName()).toString();
                	}else{
	
	                	if (content.getUrlName() != null){
	                        friendlyUrl = new StringBuffer().append("/").append(content.getUrlName()).toString();
	                    }else{
	                        friendlyUrl = new StringBuffer().append("/").append(content.getContentId()).toString();
	                    }
                	}
                }

                // The suffix, page notation and extension are appended in the same order as in the
                // no-category branch, so both shapes end in the same way.
                friendlyUrl = new StringBuffer().append(friendlyUrl).append("/").append(contentSuffix).append(content.getContentId()).toString();

                if (pageIndex > 0) {
                    friendlyUrl = new StringBuffer().append(friendlyUrl).append(FRIENDLY_URL_PAGE_NOTATION).append(pageIndex).toString();
                }

                friendlyUrl = new StringBuffer().append(friendlyUrl).append(FRIENDLY_URL_SUFFIX_EXTENSION).toString();

            }

             return friendlyUrl;

        }catch(Exception e){

            return null;

        }

    }
}
