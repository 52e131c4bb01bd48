/*
 * Tests AddressManager's reference lookups. A country Q6 gets names in languages 1 and 2, and one
 * subdivision gets only a language 2 name. Country lists are read by language code and by language
 * id, countries and subdivisions are found by code, and a country's subdivisions are listed by
 * language. All reads run in one Hibernate session that is closed without a commit.
 */
package com.zalvedex.profile.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.Database;
import com.zalvedex.util.LabelValueBean;
import com.zalvedex.util.hibernate.HibernateUtil;

import java.sql.Statement;
import java.util.List;

import org.junit.Test;

/**
 * The address reference data for the forms: countries and their subdivisions as label/value
 * lists in the reader's language, found by code.
 */
public class AddressManagerTest
{
	/**
	 * True when any bean has exactly this label and value; list order doesn't matter.
	 */
	private static boolean holds(List beans, String label, String value)
	{
		for (Object bean : beans)
			if (((LabelValueBean) bean).getLabel().equals(label) && ((LabelValueBean) bean).getValue().equals(value))
				return true;
		return false;
	}

	@Test
	public void countriesAndSubdivisionsInTheReadersLanguage() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.REGISTRATION);
		Statement st = database.getConnection().createStatement();
		st.executeUpdate("INSERT INTO country (country_code, name) VALUES ('Q6', 'Country Six')");
		st.executeUpdate("INSERT INTO country_language (country_code, language_id, name) VALUES ('Q6', 1, 'Country Six')");
		st.executeUpdate("INSERT INTO country_language (country_code, language_id, name) VALUES ('Q6', 2, 'Pays Six')");
		st.executeUpdate("INSERT INTO subdivision (subdivision_code, country_code, name1) VALUES ('Q6A', 'Q6', 'Alpha')");
		// The subdivision has a base name and a language 2 name only.
		st.executeUpdate("INSERT INTO subdivision_language (subdivision_code, language_id, name) VALUES ('Q6A', 2, 'Alpha fr')");
		st.getConnection().close();

		HibernateUtil.beginTransaction();
		try
		{
			// The code "fr" selects the language 2 name, and id 1 selects the language 1 name, for
			// the same country value Q6.
			assertTrue(holds(AddressManager.getLocalizedCountries("fr"), "Pays Six", "Q6"));
			assertTrue(holds(AddressManager.getLocalizedCountries(1), "Country Six", "Q6"));
			// Lookups by code give the base names from country and subdivision, not the localized
			// ones.
			assertEquals("Country Six", AddressManager.getCountryForCode("Q6").getName());
			assertEquals("Alpha", AddressManager.getSubdivisionForCode("Q6A").getName1());
			List subdivisions = AddressManager.getLocalizedSubdivisionsByCountry("Q6", "fr");
			assertEquals(1, subdivisions.size());
			// The subdivision is listed under its language 2 name.
			assertTrue(holds(subdivisions, "Alpha fr", "Q6A"));
		}
		finally
		{
			// The session is closed even if an assertion fails. There is nothing to commit,
			// because these calls only read.
			HibernateUtil.closeSession();
		}
	}
}
