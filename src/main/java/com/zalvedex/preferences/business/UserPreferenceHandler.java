package com.zalvedex.preferences.business;

import com.zalvedex.content.bean.Content;
import com.zalvedex.content.bean.ContentCategory;
import com.zalvedex.content.business.ContentCategoryHandler;
import com.zalvedex.content.dao.ContentManager;
import com.zalvedex.content.dao.ContentManagerException;
import com.zalvedex.preferences.PreferenceException;
import com.zalvedex.preferences.bean.UserPreference;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class performs business logic for UserPreference objects.
 *
 */
public class UserPreferenceHandler
{
    /**
     * Base name of the bundle; every key is the preference id followed by one of the suffixes
     * below.
     */
    private static final String PROPERTIES_FILE_LOCATION = "com.zalvedex.preferences.business.UserPreferenceHandler";
    /**
     * Built eagerly at class load, so a missing bundle fails class initialisation rather than a
     * later call.
     */
    private static final UserPreferenceHandler INSTANCE = new UserPreferenceHandler();
    private static final String PROPERTY_BEHAVIOR = ".behavior";
    private static final String PROPERTY_CATEGORY_ID = ".category.id";
    private static final String PROPERTY_NEWSLETTER_URL = ".newsletter.url";
    private static final String BEHAVIOR_INTERNAL_CONTENT = "internalContent";
    private static final String BEHAVIOR_INTERNAL_STATIC = "internalStatic";

    private ResourceBundle handlerProperties;

    /**
     * Singleton constructor.
     */
    private UserPreferenceHandler()
    {
        // getBundle throws MissingResourceException if the bundle cannot be found.
        handlerProperties = ResourceBundle.getBundle(PROPERTIES_FILE_LOCATION);
    }

    /**
     * Use the id in the UserPreference object and the mapping in the
     * properties file
     * to determine how to find the most recent newsletter and build the URL for the
     * links to display on the client application.
     * @param preference
     */
    public void buildNewsletterUrl(UserPreference preference)
        throws PreferenceException
    {
        // determine the behavior required
        String behavior =
            getPropertyValue(
                handlerProperties,
                preference.getUserPreferenceId() + PROPERTY_BEHAVIOR);
        // handle the behavior
        if (behavior != null)
        {
            // A behavior value that matches neither constant, or a missing one, leaves the
            // preference untouched and raises nothing.
            if (behavior.equals(BEHAVIOR_INTERNAL_CONTENT))
            {
                try
                {
                    this.buildInternalNewsletterUrl(preference);
                }
                catch (Exception e)
                {
                    // Every failure, including a bad category id or a lookup error, is rethrown as
                    // PreferenceException with the cause kept.
                    throw new PreferenceException(e.getMessage(), e);
                }
            }
            else if (behavior.equals(BEHAVIOR_INTERNAL_STATIC))
            {
                try
                {
                    this.buildStaticNewsletterUrl(preference);
                }
                catch (Exception e)
                {
                    throw new PreferenceException(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Build the URL to the latest newsletter in the configured content category.
     * @param preference
     */
    private void buildInternalNewsletterUrl(UserPreference preference)
        throws ContentManagerException
    {
        // With no ".category.id" entry, parseInt gets null and throws NumberFormatException, which
        // the caller wraps.
        int categoryId =
            Integer.parseInt(
                getPropertyValue(
                    handlerProperties,
                    preference.getUserPreferenceId() + PROPERTY_CATEGORY_ID));
        // The content id is appended directly to this prefix, so it must end where an id can
        // follow, e.g. "...?id=" plus 42.
        String newsletterUrl =
            getPropertyValue(
                handlerProperties,
                preference.getUserPreferenceId() + PROPERTY_NEWSLETTER_URL);

        // create a handler
        ContentCategoryHandler catHandler = new ContentCategoryHandler();
        // look up the content category
        ContentCategory category = catHandler.getContentCategory(categoryId);
        // create a manager to find newsletter
        ContentManager contentManager = new ContentManager();
        // find the latest newsletter
        Content content = contentManager.getLatestNewsletterForCategory(category);
        // With no newsletter in the category the URL is left unchanged rather than cleared.
        if (content != null)
        {
            // A missing ".newsletter.url" entry gives null here, and string concatenation turns it
            // into the literal text "null" ahead of the id.
            preference.setNewsletterUrl(newsletterUrl + content.getContentId());
        }

    }

    /**
    * Set the configured static newsletter URL.
    * @param preference
    */
    private void buildStaticNewsletterUrl(UserPreference preference)
        throws ContentManagerException
    {
        // May be null when the entry is missing; the null is then stored as the URL.
        String newsletterUrl =
            getPropertyValue(
                handlerProperties,
                preference.getUserPreferenceId() + PROPERTY_NEWSLETTER_URL);

        preference.setNewsletterUrl( newsletterUrl);

    }

    /**
     * Return the value of a property or null.
     * @param properties
     * @param propertyName
     * @return the value, or null if the property is missing
     */
    private String getPropertyValue(ResourceBundle properties, String propertyName)
    {
        String value = null;
        try
        {
            // getString throws MissingResourceException for an absent key; that is turned into a
            // null return.
            value = properties.getString(propertyName);
        }
        catch (MissingResourceException mre)
        {
            // missing property: return null
        }
        return value;
    }

    /**
     * Access to this singleton.
     * @return the singleton instance
     */
    public static UserPreferenceHandler getInstance()
    {
        return INSTANCE;
    }

}
