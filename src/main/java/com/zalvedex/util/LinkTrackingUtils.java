/*
 * Resolves and records email link clicks keyed by a guid. getDestinationURL builds the target URL
 * and falls back to "/", and recordHit stamps the click time. Each has a variant that uses the
 * caller's Connection and lets SQLException escape, and another that opens and closes its own
 * Database and prints the exception instead.
 */
package com.zalvedex.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *  Utility class for working with tracking code publisher parameters for
 *  email response
 *
 */
public class LinkTrackingUtils {

	public static final int PROMOKEY_PRECEDENCE = 1;

	public static String getDestinationURL(Connection conn,
			String guid) throws SQLException {
		// default to home page if no destination is specified
		String destUrl = "/";

		// Prefixes the domain name and replaces the $tracking placeholder with the tracking id, or
		// with nothing when that id is null.
		PreparedStatement statement = conn.prepareStatement
			("select ud.url_domain_name + "
			+ "replace(up.destination_url, '$tracking', isnull(upv.tracking_id,'')) as destination_url "
			+ "from url_parameter up "
			+ "join url_parameter_value upv "
			+ "on up.email_template_id = upv.email_template_id "
			+ "and up.tag_name = upv.tag_name "
			+ "join url_domain ud on ud.url_domain_id = up.url_domain_id "
			+ "where upv.guid = ? ");

		statement.setString(1, guid);
		ResultSet rs = statement.executeQuery();

		// Only the first matching row is used; with no match the "/" default is kept.
		if (rs.next()) {
			destUrl = rs.getString("destination_url");
		}

		rs.close();
		statement.close();

		return destUrl;
	}

	public static String getDestinationURL(String guid) {
		Database db = new Database();
		String destUrl = "/";
		db.dbInit(Database.EMAIL_AUTOMATION);
		Connection conn = db.getConnection();
		try {
			destUrl = getDestinationURL(conn, guid);
		} catch(SQLException e) {
			e.printStackTrace();
		} finally {
			db.dbClose();
			conn = null;
		}
		return destUrl;
	}

	public static void recordHit(Connection conn, String guid)
		throws SQLException {

		// Uses the database server's clock; every row with this guid is updated, and a guid with
		// no row changes nothing without error.
		PreparedStatement statement = conn.prepareStatement
			("update url_parameter_value set hit_date = getdate() "
			+ "where guid = ? ");
		statement.setString(1, guid);
		statement.execute();

		statement.close();
	}

	public static void recordHit(String guid) {
		Database db = new Database();
		db.dbInit(Database.EMAIL_AUTOMATION);
		Connection conn = db.getConnection();
		try {
			recordHit(conn, guid);
		} catch(SQLException e) {
			e.printStackTrace();
		} finally {
			db.dbClose();
			conn = null;
		}

	}
}
