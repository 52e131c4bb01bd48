/*
 * Supports feed generation in four ways: picking a base URL for the current server environment,
 * either from RssConstants or from the RssFeedGenerator resource bundle; creating the feed and
 * archive directories one level at a time; moving a finished feed file into the archive under a
 * time-stamped name; and escaping ampersands for XML. Environment lookups ask ServerIdentity
 * afresh on each call and keep no state. The archive move throws when the archive directory is
 * missing, so manageRssFeedFilesDirectories has to run first, and it only creates the archive
 * directory on a call where the feed directory already exists.
 */
package com.zalvedex.util.rss;

import com.zalvedex.util.ServerIdentity;

import java.io.File;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

public class RssUtil {

  /**
   * Base name passed to ResourceBundle.getBundle, which resolves it on the classpath.
   */
  private static final String RSS_FEED_GENERATOR_PROPERTIES_FILE = "com.zalvedex.util.rss.RssFeedGenerator";

  public static String getenvironment(){
	  	ServerIdentity si = new ServerIdentity();
	  	String env = si.getServerEnvironment();
	  	String environment=null;

	  	// The comparison is exact and case-sensitive; any value other than Production or Staging
	  	// falls through to the DEV URL.
	  	if (env.equals("Production")) {
	  		environment= RssConstants.PROD;
	  	} else {
	  		if(env.equals("Staging")) {
	  			environment= RssConstants.STAGING;
	  	      	} else {
	  	    	  			environment=RssConstants.DEV;
	    		    		}
	  	     }

	  return environment;
	  }
  
  public static String getEDWRRenvironment(){
	  	ServerIdentity si = new ServerIdentity();
	  	String env = si.getServerEnvironment();
	  	String environment=null;

	  	// Same selection as getenvironment, but using the EDWRR URLs.
	  	if (env.equals("Production")) {
	  		environment= RssConstants.EDWRR_LINK;
	  	} else {
	  		if(env.equals("Staging")) {
	  			environment= RssConstants.EDWRR_STAGING;
	  	      	} else {
	  	    	  			environment=RssConstants.EDWRR_DEV;
	    		    		}
	  	     }

	  return environment;
	  }
  
  public static String getSiteEnvironment(String site) {

    // getBundle throws MissingResourceException when no bundle with this base name is found; the
    // lookup runs on every call.
    ResourceBundle bundle = ResourceBundle.getBundle( RSS_FEED_GENERATOR_PROPERTIES_FILE );

    ServerIdentity si = new ServerIdentity();
    String env = si.getServerEnvironment();

    String environment=null;

    // Keys are built from the site prefix: site EDWRR on staging reads
    // EDWRR.articleFeed.stagingEnvironment. A missing key makes getString throw
    // MissingResourceException.
    if (env.equals("Production")) {
      environment = bundle.getString( site + ".articleFeed.prodEnvironment");
    } else  if(env.equals("Staging")) {
      environment = bundle.getString( site + ".articleFeed.stagingEnvironment");
    } else {
      environment = bundle.getString( site + ".articleFeed.devEnvironment");
    }

    return environment;
  }

  /**
   * Creates each level of a drive-letter path in turn, because File.mkdir makes only one level.
   * Expects a drive, a colon and a separator at the start; a string shorter than three characters
   * makes substring throw. Returns false as soon as a level can't be created, leaving the earlier
   * levels in place.
   */
  public static boolean makeDirectories( String directories ) {

    boolean dirsCreated = true;

    String workDir = new String( directories );

     String separator = File.separator;

    //chop drive letter off
    String drive = workDir.substring( 0 , 2 );

    // Skips the separator after the drive: D:\rssfeed\feeds\ gives drive D: and workDir
    // rssfeed\feeds\.
    workDir = workDir.substring( 3 );

    File newDir = null;

    String dirContainer = "";

    // In the example, the first pass creates D:\rssfeed and the second creates D:\rssfeed\feeds,
    // leaving workDir empty. dirContainer keeps each level's leading separator, so drive +
    // dirContainer forms a full path.
    while( workDir.indexOf( separator) != -1 ){

      //directory excluding separator
      String currentDir = workDir.substring( 0, workDir.indexOf( separator ) );

      dirContainer = dirContainer + separator + currentDir;

      newDir = new File( drive + dirContainer );

      //create directory if necessary
      if( !newDir.exists() ) {
        if( !newDir.mkdir() ) {
          dirsCreated = false;
          break;
        }
      }

      //set workDir to substring beginning after first occurrence of the separator
      workDir = workDir.substring( workDir.indexOf( separator ) + 1  );

    }    // While (workDir.indexOf(Separator) != -1)
   //make last directory if needed
    if( dirsCreated && workDir.length() != 0 ) {

      // Reached only for a path with no trailing separator: D:\a\b makes D:\a in the loop and
      // D:\a\b here. The result of this mkdir does not change the return value.
      newDir = new File( drive + dirContainer + separator + workDir );
      newDir.mkdir();
    }
    return dirsCreated;
  }

  public static void moveFileToArchiveDirectory(String fileName)throws Exception {

    //get file

    File file = new File(RssConstants.ARTICLE_FEED_PATH + fileName);

    // A missing source file is not an error; the method simply returns.
    if(file.exists()){

      //get directory
      File directory = new File(RssConstants.ARTICLE_FEED_ARCHIVE_PATH);

      if(directory.exists()){
        Calendar cal = new GregorianCalendar();

        // Joins the day of month, zero-based MONTH, YEAR, 12-hour HOUR, MINUTE and MILLISECOND
        // with no padding or separators, and leaves seconds out. Because the fields are unpadded,
        // day 1 of month 11 and day 11 of month 1 both start with 111.
        String dateStamp = new StringBuffer().append(new Integer(cal.get(Calendar.DATE)).toString()).append(
          new Integer(cal.get(Calendar.MONTH)).toString()).append(new Integer(cal.get(
          Calendar.YEAR)).toString()).append(new Integer(cal.get(Calendar.HOUR)).toString()).append(
          new Integer(cal.get(Calendar.MINUTE)).toString()).append(new Integer(cal.get(
          Calendar.MILLISECOND)).toString()).toString();

        // renameTo reports failure by returning false rather than by throwing, so the result is
        // turned into an exception here.
        if (!file.renameTo(new File(directory, dateStamp + "_" + fileName ))) {
          throw new Exception("moveFileToArchiveDirectory, File  : " + file.getName() + " was not successfully moved");
        }

      } else {
        throw new Exception("moveFileToArchiveDirectory, Directory  : " + RssConstants.ARTICLE_FEED_ARCHIVE_PATH + " does not exist");
      }

    }
  }
  
  /**
   * Works like the one-argument form but reads the file from articleFeedPath. That path must end
   * with a separator because the file name is appended directly. The archive directory is still
   * RssConstants.ARTICLE_FEED_ARCHIVE_PATH.
   */
  public static void moveFileToArchiveDirectory(String articleFeedPath, String fileName)throws Exception {

	    //get file

	    File file = new File(articleFeedPath + fileName);

	    if(file.exists()){

	      //get directory
	      File directory = new File(RssConstants.ARTICLE_FEED_ARCHIVE_PATH);

	      if(directory.exists()){
	        Calendar cal = new GregorianCalendar();

	        String dateStamp = new StringBuffer().append(new Integer(cal.get(Calendar.DATE)).toString()).append(
	          new Integer(cal.get(Calendar.MONTH)).toString()).append(new Integer(cal.get(
	          Calendar.YEAR)).toString()).append(new Integer(cal.get(Calendar.HOUR)).toString()).append(
	          new Integer(cal.get(Calendar.MINUTE)).toString()).append(new Integer(cal.get(
	          Calendar.MILLISECOND)).toString()).toString();

	        if (!file.renameTo(new File(directory, dateStamp + "_" + fileName ))) {
	          throw new Exception("moveFileToArchiveDirectory, File  : " + file.getName() + " was not successfully moved");
	        }

	      } else {
	        throw new Exception("moveFileToArchiveDirectory, Directory  : " + RssConstants.ARTICLE_FEED_ARCHIVE_PATH + " does not exist");
	      }

	    }
	  }

  /**
   * Checks the archive directory only in the else branch. When the feed directory is missing, one
   * call creates only that directory, and a later call creates the archive directory.
   */
  public static void manageRssFeedFilesDirectories()throws Exception{

    //check if article feed directory exists
    if(!new File(RssConstants.ARTICLE_FEED_PATH).exists()){

      //try to create directory
      if(!RssUtil.makeDirectories(RssConstants.ARTICLE_FEED_PATH)){
        throw new Exception("Article feed SourceFileDirectory could not be created : " + RssConstants.ARTICLE_FEED_PATH);
      }

    }else{
      //check if article feed archive directory exists
      if(!new File(RssConstants.ARTICLE_FEED_ARCHIVE_PATH).exists()){

        //try to create directory
        if(!RssUtil.makeDirectories(RssConstants.ARTICLE_FEED_ARCHIVE_PATH)){
        throw new Exception("Article feed archive SourceFileDirectory could not be created : " + RssConstants.ARTICLE_FEED_ARCHIVE_PATH);
        }
      }
    }
  }
  
  /**
   * Same two-step check as the no-argument form, for caller-supplied paths in the drive-letter
   * form that makeDirectories expects.
   */
  public static void manageRssFeedFilesDirectories(String articleFeedPath, String articleFeedArchiveParth)throws Exception{

	    //check if article feed directory exists
	    if(!new File(articleFeedPath).exists()){

	      //try to create directory
	      if(!RssUtil.makeDirectories(articleFeedPath)){
	        throw new Exception("Article feed SourceFileDirectory could not be created : " + articleFeedPath);
	      }

	    }else{
	      //check if article feed archive directory exists
	      if(!new File(articleFeedArchiveParth).exists()){

	        //try to create directory
	        if(!RssUtil.makeDirectories(articleFeedArchiveParth)){
	        throw new Exception("Article feed archive SourceFileDirectory could not be created : " + articleFeedArchiveParth);
	        }
	      }
	    }
	  }
  
  /**
   * Escapes only "&" as "&amp;" for XML output; other markup characters pass through unchanged.
   * Null or empty input is returned as is. It is not idempotent: an existing "&amp;" becomes
   * "&amp;amp;".
   */
  public static String formatAmpersand(String strToFormat){
	  
	  if( (strToFormat == null) || (strToFormat.length() <=0)){
		  	  return strToFormat;
	  	} else {
	  		StringBuffer result = new StringBuffer();
	  		StringCharacterIterator iterator = new StringCharacterIterator(strToFormat);
	  		// current() on a new iterator returns the first character, and next() returns DONE
	  		// after the last one, which ends the loop.
	  		char character =  iterator.current();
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
	  		} // end else
  } // end method
  
}
