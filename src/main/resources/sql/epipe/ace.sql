-- The users of the address service (AddressServiceAuthenticator) and the applications each may use.
CREATE TABLE TDB_ApplicationUser (
    user_id VARCHAR(50) NOT NULL,
    application_id INT NOT NULL,
    password VARCHAR(64) NOT NULL,
    active CHAR(1) DEFAULT 'Y' NOT NULL,
    PRIMARY KEY (user_id, application_id)
);

-- Returns 1 when the active user has that (MD5-hex) password for the application, else 0.
CREATE ALIAS authenticate_user_to_app AS $$
int run(java.sql.Connection c, String userId, String password, Integer applicationId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT COUNT(*) FROM epipe.TDB_ApplicationUser"
        + " WHERE user_id = ? AND password = ? AND application_id = ? AND active = 'Y'");
    p.setString(1, userId);
    p.setString(2, password);
    p.setObject(3, applicationId);
    java.sql.ResultSet rs = p.executeQuery();
    rs.next();
    return rs.getInt(1) > 0 ? 1 : 0;
}
$$;
