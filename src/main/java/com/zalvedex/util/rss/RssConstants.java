/*
 * Holds the fixed values for RSS feed generation: item counts, category and content-type id lists,
 * feed file names and directories, per-environment base URLs for two sites, URL path fragments,
 * channel texts and section names. RssUtil reads the base URLs to pick one for each server
 * environment. It also reads the feed and archive directories to create folders and archive files.
 * The rest are plain constants with no logic of their own.
 */
package com.zalvedex.util.rss;

public class RssConstants {

  public static final int NUMBER_OF_ARTICLES_TO_FEED = 25;
  public static final int ARTICLE_CONTENT_ID = 6;
  public static final int EDWRR_CREATE_SITE_ID = 4;
  public static final int RD_CREATE_SITE_ID = 2;
  public static final int RD_CONTENT_CATEGORY_ID = 444;
  
  /**
   * Comma-separated category ids. Unlike CHANNEL_ARTICLE_CATEGORIES, some entries here have a
   * space after the comma, so a splitter must trim each entry before parsing it as a number.
   */
  public static final String ALL_ARTICLE_CATEGORIES = "3, 4, 6, 32, 8, 10, 11, 445, 446, 447, 448, 7, 832, 833,1015,1017,1018";
  /**
   * Holds the same text as MISC_HUMOR_CHANNEL_ARTICLE_CATEGORIES and includes JOKES_CATEGORY_ID
   * (1360) and CARTOONS_CATEGORY_ID (1361).
   */
  public static final String CHANNEL_ARTICLE_CATEGORIES = "4,6,32,8,445,446,447,448,7,832,833,1015,1016,1017,1018,1360,1361";
  /**
   * Content-type ids kept as strings, the consecutive run 50 through 78 (29 entries); the cartoon
   * list below runs 90 through 99.
   */
  public static final String JOKE_CONTENT_TYPES[] = { "50","51","52","53","54","55","56","57","58","59","60","61","62","63","64","65","66","67","68","69","70","71"
                                                           ,"72","73","74","75","76","77","78"};
  public static final String CARTOON_CONTENT_TYPES[] = {"90","91","92","93","94","95","96","97","98","99"};
  /**
   * Absolute path with a drive letter, ending in a separator. RssUtil appends file names to it
   * directly, and makeDirectories takes its first two characters as the drive and skips the first
   * three.
   */
  public static final String ARTICLE_FEED_PATH = "D:\\rssfeed\\feeds\\";
  /**
   * The archive target for both moveFileToArchiveDirectory overloads, even when a different feed
   * path is passed in.
   */
  public static final String ARTICLE_FEED_ARCHIVE_PATH = "D:\\rssfeed\\archive\\";
  public static final String ARTICLE_FEED_FILE_NAME_EDWRR = "EDWRR_articleFeed_feedburner.xml";  
  
  public static final String CHANNEL_TITLE = "Example Magazine";
  public static final String CHANNEL_DESCRIPTION = "The latest articles from magazine.example";
  public static final String ITEM_DESCRIPTION = "Read more about this interesting magazine.example article.";
  public static final String EDWRR_CHANNEL_TITLE = "Example Kitchen Magazine";
  public static final String EDWRR_CHANNEL_DESCRIPTION = "The latest articles from kitchenmag.example";
  public static final String EDWRR_ITEM_DESCRIPTION = "Read more about this interesting kitchenmag.example article.";
  /**
   * Base URLs chosen by RssUtil.getenvironment. Each ends with a slash, so fragments such as
   * ARTICLE_CONTENT_PATH, which have no leading slash, join without a doubled or missing slash.
   */
  public static final String DEV = "http://test.magazine.example/";
  public static final String STAGING = "http://staging.magazine.example/";
  public static final String PROD = "http://www.magazine.example/";
  /**
   * Counterparts chosen by RssUtil.getEDWRRenvironment; only the staging one uses https.
   */
  public static final String EDWRR_DEV = "http://test.kitchenmag.example/";
  public static final String EDWRR_STAGING = "https://staging.kitchenmag.example/";
  public static final String EDWRR_LINK = "http://www.kitchenmag.example/";  
   public static final String ARTICLE_CONTENT_PATH = "content/openContent.do?contentId=";
  public static final String ARTICLE_CATEGORY_CONTENT_PATH = "openContentCategory.do?contentCategoryId=";
  public static final String ARTICLE_CONTENT_FRIENDLY_PATH = "content/";
  public static final String ARTICLE_CATEGORY_CONTENT_FRIENDLY_PATH = "channel/";
  /**
   * Begins with & so it can extend a query string that is already opened with ?, as
   * ARTICLE_CONTENT_PATH is.
   */
  public static final String ARTICLE_WEBTRENDS_PARAM = "&wtGroup=RSS&wtID=";
  public static final String ARTICLE_JOKES_BY_CONTENT_TYPE_PATH = "jokeCategory.do?ct=";  
  
  public static final String EDWRR_SITENAME = "EDWRR"; 
  public static final String RD_SITENAME = "RD"; 
  public static final String INTERNATIONAL_AU = "rdau";
  public static final String INTERNATIONAL_MX = "rdmx";
  public static final String INTERNATIONAL_SITENAME  = "INTERNATIONAL";
  /**
   * RD_HEALTH and RD_BUZZ_HEALTH hold the same text, so the two can't be told apart by value.
   */
  public static final String RD_HEALTH = "HEALTH";
  public static final String RD_COLUMNISTS = "COLUMNISTS";
  public static final String RD_FAMILY = "FAMILY";
  public static final String RD_FOOD = "FOOD & RECIPES";
  public static final String RD_HOME_AND_GARDEN = "HOME & GARDEN";
  public static final String RD_MONEY = "MONEY";
  public static final String RD_NATIONAL_INTEREST = "NATIONAL INTEREST";
  public static final String RD_PEOPLE = "PEOPLE";
  public static final String RD_TRUE_STORIES = "TRUE STORIES";
  public static final String RD_JOKES = "JOKES";
  public static final String RD_CARTOONS = "CARTOONS";
  
  /**
   * A fully qualified class name kept as text, not as a class reference.
   */
  public static final String RD_CONTENT_ROOTS = "com.zalvedex.content.ContentRoots";
  
  public static final int JOKES_CATEGORY_ID = 1360;
  public static final int CARTOONS_CATEGORY_ID = 1361;
  public static final int PHOTOS_CONTENT_TYPE = 108;
  public static final int VIDEOS_CONTENT_TYPE = 46;
  
  public static final String RD_BUZZ_ENTERTAINMENT = "ENTERTAINMENT";
  public static final String RD_BUZZ_HEALTH = "HEALTH";
  public static final String RD_BUZZ_LIFESTYLE = "LIFESTYLE";
  public static final String RD_BUZZ_USNEWS = "USNEWS";
  public static final String RD_BUZZ_POLITICS = "POLITICS";
  
public static final String RD_BUZZ_ENTERTAINMENT_TOPICS = "1291,1347,1341,1295,1728";
public static final String RD_BUZZ_HEALTH_TOPICS = "1017";
public static final String RD_BUZZ_LIFESTYLE_TOPICS ="1018,1015,1727,1726,1729,1357";
public static final String RD_BUZZ_USNEWS_TOPICS ="1311";
/**
 * Holds the same topic id as RD_BUZZ_USNEWS_TOPICS.
 */
public static final String RD_BUZZ_POLITICS_TOPICS ="1311";
  public static final int CONTENT_BODY_LINES = 10; //number of lines to take for Content Body.
   
  //------RDD Misc Feeds for Humor starts----------  
	//Categories that are allowed
	public static final String MISC_HUMOR_CHANNEL_ARTICLE_CATEGORIES = "4,6,32,8,445,446,447,448,7,832,833,1015,1016,1017,1018,1360,1361";
	/**
	 * Three gallery ids, matching the count of three entries in MISC_HUMOR_GALLERY_IDS_LIMIT
	 * below.
	 */
	public static final String MISC_HUMOR_GALLERY_IDS = "1350221626,1213949791,1475274977";
	public static final String MISC_HUMOR_GALLERY_IDS_LIMIT = "8,8,9";
	
  //------RDD Misc Feeds for Humor ends-------------
	
  /* EDWRR Daily Recipe Widget Feed Files */
  public static final String EDWRR_WIDGET = "7Day7Dinner";
  
  /**
   * A bare file name with no directory part, like ARTICLE_FEED_FILE_NAME_EDWRR.
   */
  public static final String WIDGET_FEED_FILE_NAME_EDWRR = "EDWRR_widgetFeed_feedburner.xml";
}
