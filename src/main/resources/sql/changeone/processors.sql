-- Steps of com.zalvedex.commerce.order.processor on the ChangeOne database.

-- MoveTimeSideways: a member's suspension ends on the home address's susp_end_date.
ALTER TABLE dps_contact_info ADD COLUMN susp_end_date DATETIME NULL;

-- Ends the suspension of the member: clears susp_end_date on the home address; 0 when none is set.
CREATE ALIAS sp_unsuspend_user AS $$
int run(java.sql.Connection c, String userId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE changeone.dps_contact_info SET susp_end_date = NULL"
        + " WHERE id = (SELECT home_addr_id FROM changeone.dps_user_address WHERE id = ?)");
    p.setString(1, userId);
    return p.executeUpdate();
}
$$;

-- The key rotation steps: a member's card is encrypted with the key of key_index, with its expiry.
ALTER TABLE dps_contact_info ADD COLUMN key_index VARCHAR(20) NULL;
ALTER TABLE dps_contact_info ADD COLUMN cc_enc_exp_month VARCHAR(255) NULL;
ALTER TABLE dps_contact_info ADD COLUMN cc_enc_exp_year VARCHAR(255) NULL;
