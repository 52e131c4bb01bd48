-- The password resets of DBRegistration (util part): a member's password kept beside its name,
-- reset to the word the procedures are named after; a ban also ends the member's bundles
-- (member_status 7, Inactive). Both find the member by the e-mail address and member name given.
ALTER TABLE member ADD COLUMN password VARCHAR(255);

CREATE ALIAS reset_password_to_reader1 AS $$
int reset(java.sql.Connection conn, String email, String userName) throws java.sql.SQLException {
    java.sql.PreparedStatement ps = conn.prepareStatement("UPDATE registration.member SET password = 'reader1' WHERE member_name = ?"
        + " AND member_id IN (SELECT member_id FROM registration.email WHERE email_address = ?)");
    ps.setString(1, userName);
    ps.setString(2, email);
    return ps.executeUpdate();
}
$$;

CREATE ALIAS ban_and_reset_password_to_reader1 AS $$
int ban(java.sql.Connection conn, String email, String userName) throws java.sql.SQLException {
    java.sql.PreparedStatement ps = conn.prepareStatement("UPDATE registration.member SET password = 'reader1' WHERE member_name = ?"
        + " AND member_id IN (SELECT member_id FROM registration.email WHERE email_address = ?)");
    ps.setString(1, userName);
    ps.setString(2, email);
    int members = ps.executeUpdate();
    ps = conn.prepareStatement("UPDATE registration.member_bundle SET member_status_id = 7, update_date = CURRENT_TIMESTAMP WHERE member_id IN"
        + " (SELECT m.member_id FROM registration.member m JOIN registration.email e ON e.member_id = m.member_id"
        + " WHERE m.member_name = ? AND e.email_address = ?)");
    ps.setString(1, userName);
    ps.setString(2, email);
    ps.executeUpdate();
    return members;
}
$$;
