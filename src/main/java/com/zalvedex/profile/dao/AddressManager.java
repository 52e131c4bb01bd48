package com.zalvedex.profile.dao;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.profile.bean.Address;
import com.zalvedex.profile.bean.AddressType;
import com.zalvedex.profile.bean.Country;
import com.zalvedex.profile.bean.Member;
import com.zalvedex.profile.bean.Subdivision;
import com.zalvedex.util.LabelValueBean;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import net.sf.hibernate.Criteria;
import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;
import net.sf.hibernate.expression.Expression;
import net.sf.hibernate.expression.Order;

/**
 * <code>AddressManager</code> is used to manage an address's persistent object,
 * lookups in the Address table and data within the Address entity.
 */
public class AddressManager extends BaseHibernateManager {
    private static final String BUNDLE_NAME = "com.zalvedex.profile.dao.AddressManager";
	private static final String ALL_ADDRESS_TYPES_QUERY = "allAddressTypesQuery";
	private static final String ADDRESS_TYPE_QUERY = "addressTypeQuery";
	private static final String CURRENT_ADDRESS_TYPE_QUERY = "currentAddressTypeQuery";

	private static final String COUNTRY_MAP =
            "com.zalvedex.profile.LanguageMap";
	/**
	 * Loaded once when the class initializes; if the bundle is missing, class loading fails and no
	 * method of this class can run.
	 */
	private static final ResourceBundle languageCodeMap =
            ResourceBundle.getBundle(AddressManager.COUNTRY_MAP);

    /**
     * Declared only Constructor
     */
    public AddressManager() {
    }

    /**
     * Returns the name of the resource bundle that holds
     * the queries used by this manager.
     */
    public String getConfig() {
        return BUNDLE_NAME;
    }
    /**
     * Creates permanent record of and activate this address
     * @param address address to persist and activate
     */
    public void createAddress(Address address) throws ProfileManagerException {
        try {
            // need to set the effectiveDate if it hasn't already been set.
            if (address.getEffectiveDate() == null) {
                address.setEffectiveDate(new Date());
            }
            createObject(address);
        }
        catch(HibernateException he) {
            LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(), "createAddress(Address address)", "Failed: createAddress");
            throw new ProfileManagerException(he);
        }
    }

    /**
     * Retreives Address object based on id
     * @param addressId id of address
     *  @return Address contact address
     */
    public Address getAddress(int addressId) throws ProfileManagerException {
        try {
            LoggerImpl.log(LoggerImpl.FINE, this.getClass().getName(), "getAddress(int addressId)", "Begin: getAddress");
            Session session = HibernateUtil.getSession();
            // session.load can return a proxy without hitting the database, so an unknown id may
            // only fail when the proxy is first used.
            Address address = (Address) session.load(addressClass == null ? (addressClass = classForName("com.zalvedex.profile.bean.Address")) : addressClass, new Integer(addressId));
            LoggerImpl.log(LoggerImpl.FINE, this.getClass().getName(), "getAddress(int addressId)", "End: getAddress");
            return address;
        }
        catch (HibernateException he) {
            LoggerImpl.log("com.zalvedex.profile.dao.AddressManager", LoggerImpl.SEVERE, this.getClass().getName(), "getAddress(int addressId)", "Failed: getAddress");
            throw new ProfileManagerException(he);
        }
    }

    /**
     * Returns an AddressType corresponding to the given id.
     * If an invalid/unidentified id is passed in, the
     * method will throw an exception.
     * @param addressTypeId
     * @return AddressType
     * @exception ProfileManagerException
     */
    public AddressType getAddressType(int addressTypeId) throws ProfileManagerException {
        try {
            LoggerImpl.log(LoggerImpl.FINE, this.getClass().getName(), "getAddressType(int addressTypeId)", "Begin: getAddressType");
            Session session = HibernateUtil.getSession();
            // Same as getAddress: an unknown id may surface as a failure only when the returned
            // proxy is first used.
            AddressType addressType = (AddressType) session.load(addressTypeClass == null ? (addressTypeClass = classForName("com.zalvedex.profile.bean.AddressType")) : addressTypeClass, new Integer(addressTypeId));
            LoggerImpl.log(LoggerImpl.FINE, this.getClass().getName(), "getAddressType(int addressTypeId)", "End: getAddressType");
            return addressType;
        }
        catch (HibernateException he) {
            LoggerImpl.log("com.zalvedex.profile.dao.AddressManager", LoggerImpl.SEVERE, this.getClass().getName(), "getAddressType(int addressTypeId)", "Failed: getAddressType");
            throw new ProfileManagerException(he);
        }
    }

    /**
     * Returns a List of all the AddressType's in the system.
     * @return List AddressType objects
     */
    public List getAllAddressTypes() throws ProfileManagerException {
        try {
            LoggerImpl.log(LoggerImpl.FINE, this.getClass().getName(), "getAllAddressTypes()", "Begin: getAllAddressTypes");
            Session session = HibernateUtil.getSession();
            // The query text is read from this manager's resource bundle under
            // ALL_ADDRESS_TYPES_QUERY.
            Query addressTypeQuery = session.createQuery(getProperty(ALL_ADDRESS_TYPES_QUERY));
            List addressTypes = addressTypeQuery.list();
            LoggerImpl.log(LoggerImpl.FINE, this.getClass().getName(), "getAllAddressTypes()", "End: getAllAddressTypes");
            return addressTypes;
        }
        catch (HibernateException he) {
            LoggerImpl.log("com.zalvedex.profile.dao.AddressManager", LoggerImpl.SEVERE, this.getClass().getName(), "getAllAddressTypes()", "Failed: getAllAddressTypes");
            throw new ProfileManagerException(he);
        }
    }

    /**
     * Returns a List of all the country objects in the system.
     * @return List of Country objects
     * @exception ProfileManagerException
     */
    public static List getAllCountries()
            throws ProfileManagerException {
        try {

				LoggerImpl.log(LoggerImpl.FINE,
                               "AddressManager",
                               "getAllCountries()",
                               "Begin: getAllCountries");

            Session session = HibernateUtil.getSession();
            Query countriesQuery =
                    session.createQuery("FROM com.zalvedex.profile.bean.Country");
            // the country list is cached in its own query cache region
            countriesQuery.setCacheable(true);
            // Caching only takes effect if the query cache and this region are enabled in the
            // Hibernate configuration.
            countriesQuery.setCacheRegion(
                    "query.AddressManager.allCountries");
            List countries = countriesQuery.list();

					LoggerImpl.log(LoggerImpl.FINE,
                               "AddressManager",
                               "getAllCountries()",
                               "End: getAllCountries");

            return countries;
        } catch (HibernateException he) {

				LoggerImpl.log(LoggerImpl.SEVERE,
                               "AddressManager",
                               "getAllCountries()",
                               "Failed: getAllCountries");
            throw new ProfileManagerException(he);
        }
    }

    /**
     *
     * @param languageCode
     * @return List has label (local name) and value (Country Code)
     * @exception ProfileManagerException
     */
    public static List getLocalizedCountries(String languageCode)
            throws ProfileManagerException {

        // translate the language code into the ID used in the database.
        String languageId = languageCodeMap.getString(languageCode);
        return getLocalizedCountries(Integer.parseInt(languageId));
    }

    /**
     *
     * @param languageId int representing the language
     * @return List of LabelValueBean objects (localized name, country code)
     * @see LabelValueBean
     * @exception ProfileManagerException
     */
    public static List getLocalizedCountries(int languageId)
            throws ProfileManagerException {
        try {
            List countries = getAllCountries();
            List countryLabels = new ArrayList();
            for (int i=0; i<countries.size(); i++) {
                Country country = (Country) countries.get(i);
                LabelValueBean labelValue = new LabelValueBean(
                        country.getLocalizedName(languageId),
                        country.getCountryCode());
                countryLabels.add(labelValue);
            }
					LoggerImpl.log(LoggerImpl.FINE,
                               "AddressManager",
                               "getLocalizedCountries(int languageId)",
                               "End: getLocalizedCountries");

            return countryLabels;
        } catch (ProfileManagerException pme) {

				LoggerImpl.log(LoggerImpl.SEVERE,
                               "AddressManager",
                               "getLocalizedCountries(int languageId)",
                               "Failed: getLocalizedCountries");
            throw new ProfileManagerException(pme);
        }
    }

    /**
     * Given a country code, retrieve it's corresponding Country object.
     * @param countryCode a country code.
     */
    public static Country getCountryForCode(String countryCode)
            throws ProfileManagerException {
        Country country = null;

        try {

				LoggerImpl.log(LoggerImpl.FINE,
                               "AddressManager",
                               "getCountryForCode(String countryCode)",
                               "Begin: getCountryForCode");

            Session session = HibernateUtil.getSession();
            // The subdivisions are initialized here so callers can read them after the session is
            // closed. This also forces the load, so an unknown code fails inside this try block.
            country = (Country)session.load(countryClass == null ? (countryClass = classForName("com.zalvedex.profile.bean.Country")) : countryClass, countryCode);
            Hibernate.initialize(country.getSubdivisions());
				LoggerImpl.log(LoggerImpl.FINE,
                               "AddressManager",
                               "getCountryForCode(String countryCode)",
                               "End: getCountryForCode");
        } catch (HibernateException he) {

				LoggerImpl.log(LoggerImpl.SEVERE,
                               "AddressManager",
                               "getCountryForCode()",
                               "Failed: getCountryForCode");
            throw new ProfileManagerException(he);
        }
        return country;
    }

    /**
     * Given a country code and i3c code for a subdivision,
     * retrieve the Subdivision object.
     *
     * @param countryCode a String country code.
     * @param i3cSubdivisionCode a String i3c subdivision code.
     *
     * @exception com.zalvedex.profile.dao.ProfileManagerException an exception that
     * is raised
     */
    public static Subdivision getSubdivisionForI3c(
            String countryCode,
            String i3cSubdivisionCode)
            throws ProfileManagerException {
        if ((i3cSubdivisionCode == null) ||
            (i3cSubdivisionCode.trim().length() == 0)) {
            return null;
        }

        try {

				LoggerImpl.log(LoggerImpl.FINE,
                               "AddressManager",
                               "getSubdivisionForI3c(String countryCode, " +
                                "String i3cSubdivisionCode)",
                               "Begin: getSubdivisionForI3c");
            Session session = HibernateUtil.getSession();

            Criteria criteria = session.createCriteria(
                    subdivisionClass == null ? (subdivisionClass = classForName("com.zalvedex.profile.bean.Subdivision")) : subdivisionClass)
                    .add(Expression.eq("countryCode", countryCode))
                    .add(Expression.eq("i3cSubdivisionCode",
                                       i3cSubdivisionCode));
            return (Subdivision) criteria.uniqueResult();
        } catch (HibernateException he) {

				LoggerImpl.log(LoggerImpl.SEVERE,
                               "AddressManager",
                               "getSubdivisionForI3c(String countryCode, " +
                                "String i3cSubdivisionCode)",
                               "Failed: getSubdivisionForI3c");
            throw new ProfileManagerException(he);
        }
    }

    /**
     * Retrieve all subdivision objects based on given country code
     */
    public static List getSubdivisionListForCountry(
            String countryCode)
            throws ProfileManagerException {
        try {

				LoggerImpl.log(LoggerImpl.FINE,
                               "AddressManager",
                               "getSubdivisionListForCountry(String " +
                                "countryCode)",
                               "Begin: getSubdivisionListForCountry");
            Session session = HibernateUtil.getSession();

            Criteria criteria = session.createCriteria(
                    subdivisionClass == null ? (subdivisionClass = classForName("com.zalvedex.profile.bean.Subdivision")) : subdivisionClass)
                    .add(Expression.eq("countryCode", countryCode))
                    .addOrder(Order.asc("name1"));
            return criteria.list();
        } catch (HibernateException he) {

				LoggerImpl.log(LoggerImpl.SEVERE,
                               "AddressManager",
                               "getSubdivisionListForI3c(String countryCode)",
                               "Failed: getSubdivisionListForI3c");
            throw new ProfileManagerException(
                    he);
        }
    }

    /**
     * Given a subdivision code, retrieve the Subdivision object,
     * based on unique code.
     * @param subdivisionCode a String subdivision code.
     */
    public static Subdivision getSubdivisionForCode(String subdivisionCode)
            throws ProfileManagerException {
        Subdivision subdivision = null;

        try {

				LoggerImpl.log(LoggerImpl.FINE,
                               "AddressManager",
                               "getSubdivisionForCode(String subdivisionCode)",
                               "Begin: getStateForCode");
            Session session = HibernateUtil.getSession();
            Query subdivisionQuery =
                    session.createQuery("SELECT subdivision " +
                                        "FROM com.zalvedex.profile.bean.Subdivision AS subdivision " +
                                        "WHERE subdivision.subdivisionCode = :code");
            subdivisionQuery.setString("code", subdivisionCode);
            subdivision = (Subdivision) subdivisionQuery.uniqueResult();
				LoggerImpl.log(LoggerImpl.FINE,
                               "AddressManager",
                               "getSubdivisionForCode(String subdivisionCode)",
                               "End: getStateForCode");
        } catch (HibernateException he) {

				LoggerImpl.log(LoggerImpl.SEVERE,
                               "AddressManager",
                               "getSubdivisionForCode(String subdivisionCode)",
                               "Failed: getSubdivisionForCode");
            throw new ProfileManagerException(he);
        }
        return subdivision;
    } // getSubdivisionForCode

    /**
     * Get a list of all the states or provinces for the given country code.
     *  @param countryCode
     *  @return List of Subdivision objects
     */
    public static List getAllSubdivisionsByCountry(
            String countryCode)
            throws ProfileManagerException {
        List subs = null;
        Country currentCountry =
                getCountryForCode(countryCode);
        Set subdivisions = currentCountry.getSubdivisions();
        subs = new ArrayList();
        subs.addAll(subdivisions);
        return subs;
    }

    /**
     * Get a list of all the states or provinces for the given country.
     *
     * @param countryCode a String countryCode.
     * @param languageCode a String languageCode.
     *
     * @return returns List a list of <Subdivision> object has a label & values pair.
     * @exception com.zalvedex.profile.dao.ProfileManagerException an exception that
     * is raised.
     * @see #getAllSubdivisionsByCountry
     * @see Subdivision
     */
    public static List getLocalizedSubdivisionsByCountry(
            String countryCode,
            String languageCode)
            throws ProfileManagerException {
        // translate the language code into the ID used in the database.
        String languageId = languageCodeMap.getString(languageCode);
        return getLocalizedSubdivisionsByCountry(countryCode,
                                Integer.parseInt(languageId));
    }

    /**
     * Get a list of all the states or provinces for the given country.
     *
     * @param countryCode a String countryCode.
     * @param languageId a int languageId.
     *
     * @return returns List a list of <Subdivision> object has a label & values pair.
     * @exception com.zalvedex.profile.dao.ProfileManagerException an exception that
     * is raised.
     * @see Subdivision
     */
    public static List getLocalizedSubdivisionsByCountry(
            String countryCode,
            int languageId)
            throws ProfileManagerException {
        List subs = new ArrayList();

        try {
            Country currentCountry =
                  getCountryForCode(countryCode);
            // getCountryForCode throws rather than returning null for an unknown code, so this
            // branch only catches a null coming back.
            if (currentCountry == null) {
                    throw new ProfileManagerException("No country defined for code " + countryCode);
            } else {
                    Iterator subdivisions = currentCountry.getSubdivisions().iterator();
                    while (subdivisions.hasNext()) {
                            Subdivision subdivision =
                               (Subdivision) subdivisions.next();
                            LabelValueBean labelValue =
                                    new LabelValueBean(subdivision.getLocalizedName(languageId),
                                                       subdivision.getSubdivisionCode());
                            subs.add(labelValue);
                    }
            }

	LoggerImpl.log(LoggerImpl.FINE,
                               "AddressManager",
                               "getLocalizedSubdivisionsByCountry(String " +
                                "countryCode, int languageId)",
                               "End: getLocalizedSubdivisionsByCountry");
        } catch (ProfileManagerException pme) {

				LoggerImpl.log(LoggerImpl.SEVERE,
                               "AddressManager",
                               "getLocalizedSubdivisionsByCountry" +
                                        "(String countryCode, int languageId)",
                               "Failed: getLocalizedSubdivisionsByCountry");
        throw new ProfileManagerException(pme);
        }
        return subs;
    }


    public List getAddressesByType(Member member, int typeId)
            throws ProfileManagerException {
        int memberId = member.getMemberId();
        try {
            Session session = HibernateUtil.getSession();
            Query addressQuery = session.createQuery(getProperty(ADDRESS_TYPE_QUERY));
            addressQuery.setInteger("memberId",memberId);
            addressQuery.setInteger("typeId",typeId);
            return addressQuery.list();
        }
        catch (HibernateException he) {
            LoggerImpl.log(LoggerImpl.SEVERE, "AddressManager", "getAddressesByType(Member member, int typeId)", "Failed: getAddressesByType");
            throw new ProfileManagerException(he);
        }
    }

    public List getAddressesByType(Member member, AddressType type)
            throws ProfileManagerException {
        int typeId = type.getAddressTypeId();
        return getAddressesByType(member, typeId);
    }

    public Address getAddressByType(Member member, int typeId)
            throws ProfileManagerException {
        int memberId = member.getMemberId();
        try {
            Session session = HibernateUtil.getSession();

            Query addressQuery = session.createQuery(getProperty(CURRENT_ADDRESS_TYPE_QUERY));
            addressQuery.setInteger("memberId", memberId);
            addressQuery.setInteger("typeId", typeId);
            // Only the first row is fetched, so the query's ORDER BY decides which address counts
            // as current.
            addressQuery.setMaxResults(1);

            // createQuery never returns null, so this check does not change the outcome.
            if (addressQuery == null) {
                return null;
            }
            Iterator addrIter = addressQuery.list().iterator();
            if (!addrIter.hasNext()) {
                return null;
            }
            return (Address) addrIter.next();
        }
        catch (HibernateException he) {
            LoggerImpl.log(LoggerImpl.SEVERE, "AddressManager", "getAddressByType(Member member, int typeId)", "Failed: getAddressByType");
            throw new ProfileManagerException(he);
        }
    }

    /**
     * Same as getAddressByType; kept as a separately named entry point.
     */
    public Address getCurrentAddressByType(Member member, int typeId)
            throws ProfileManagerException {
        return getAddressByType(member, typeId);
    }

    // lazily resolved entity classes
    static Class addressClass;
    static Class addressTypeClass;
    static Class countryClass;
    static Class subdivisionClass;

    /**
     * Turns a missing entity class into an Error rather than a checked exception, since these
     * class names are fixed.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
