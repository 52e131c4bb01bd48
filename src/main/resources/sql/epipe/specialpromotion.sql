-- Special promotion entries (specialpromotion.bean, mapped in SpecialPromotionsEntry.hbm.xml and its children).
CREATE TABLE SpecialPromotionsEntry (promotion_entry_id INT IDENTITY PRIMARY KEY, source_id INT, email VARCHAR(255), create_date DATETIME, first_name VARCHAR(255), last_name VARCHAR(255), address1 VARCHAR(255), address2 VARCHAR(255), city VARCHAR(255), state VARCHAR(255), zip VARCHAR(255), country VARCHAR(255), phone VARCHAR(255), opt_status_transaction_id INT);
CREATE TABLE SpecialPromotionsPreference (promotion_entry_id INT NOT NULL, user_preference_id INT NOT NULL, opt_status_id INT);
CREATE TABLE SpecialPromotionsSweepsEntry (promotion_entry_id INT NOT NULL, sweeps_entry_point_id INT NOT NULL, sweeps_prize_id INT, sweeps_prize_item_id INT);

-- Adds an entry unless the address already entered this promotion today or the promotion holds
-- maxLimit entries. OUT status: 0 added, 1 limit reached, 2 duplicate.
CREATE ALIAS insert_SpecialPromotionsEntry AS $$
java.sql.ResultSet run(java.sql.Connection c, int sourceId, String firstName, String lastName, String address1, String address2, String city,
        String state, String zip, String country, String phone, String email, int maxLimit, Integer status) throws java.sql.SQLException {
    int result = 0;
    // H2 also calls the alias when it compiles the call, to learn its columns: nothing is added then
    if (c.getMetaData().getURL().startsWith("jdbc:columnlist:"))
        return c.createStatement().executeQuery("SELECT 0 AS RETURN_VALUE, 0 AS status");
    java.sql.PreparedStatement p = c.prepareStatement("SELECT COUNT(*), SUM(CASE WHEN email = ? AND CAST(create_date AS DATE) = CURRENT_DATE THEN 1 ELSE 0 END)"
        + " FROM epipe.SpecialPromotionsEntry WHERE source_id = ?");
    p.setString(1, email); p.setInt(2, sourceId);
    java.sql.ResultSet rs = p.executeQuery();
    rs.next();
    if (rs.getInt(2) > 0) {
        result = 2;
    } else if (rs.getInt(1) >= maxLimit) {
        result = 1;
    } else {
        java.sql.PreparedStatement i = c.prepareStatement("INSERT INTO epipe.SpecialPromotionsEntry (source_id, first_name, last_name, address1, address2, city, state, zip, country, phone, email, create_date)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)");
        i.setInt(1, sourceId); i.setString(2, firstName); i.setString(3, lastName); i.setString(4, address1); i.setString(5, address2);
        i.setString(6, city); i.setString(7, state); i.setString(8, zip); i.setString(9, country); i.setString(10, phone); i.setString(11, email);
        i.executeUpdate();
    }
    java.sql.PreparedStatement q = c.prepareStatement("SELECT ? AS RETURN_VALUE, ? AS status");
    q.setInt(1, result); q.setInt(2, result);
    return q.executeQuery();
}
$$;
