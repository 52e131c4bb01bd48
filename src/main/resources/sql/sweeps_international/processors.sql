-- The international sweeps database (Database.INTERNATIONAL_SWEEPS) of the claim code and sweeps extract steps.
CREATE TABLE campaign (
    campaign_id INT PRIMARY KEY,
    application_id INT NOT NULL,
    active CHAR(1) NOT NULL,
    start_date DATETIME NOT NULL,
    end_date DATETIME NOT NULL,
    campaign_name VARCHAR(255) NULL,
    prize VARCHAR(255) NULL,
    currency VARCHAR(10) NULL
);

CREATE TABLE sweeps_number (
    sweeps_number_id INT PRIMARY KEY,
    campaign_id INT NOT NULL,
    sweeps_number VARCHAR(50) NOT NULL,
    sweeps_number_status_id INT NOT NULL
);

CREATE TABLE participant_sweeps_number (
    participant_sweeps_number_id INT IDENTITY PRIMARY KEY,
    participant_id INT NOT NULL,
    sweeps_number_id INT NOT NULL,
    claim_code_id INT NULL,
    creation_date DATETIME NULL
);

-- the subdivision's first name, that SweepsCampaignExtract selects (registration's table)
ALTER TABLE registration.subdivision ADD subdivision_name_1 VARCHAR(255) NULL;

CREATE TABLE participant (
    member_id INT NOT NULL,
    application_id INT NOT NULL,
    active CHAR(1) NOT NULL,
    opt_in CHAR(1) NULL
);

CREATE TABLE claim_code (
    claim_code_id INT IDENTITY PRIMARY KEY,
    participant_id INT NOT NULL,
    campaign_id INT NOT NULL,
    claim_code_number VARCHAR(50) NULL,
    claim_uuid VARCHAR(36) NULL,
    creation_date DATETIME NULL,
    expiration_date DATETIME NULL,
    claimed CHAR(1) NOT NULL,
    sent CHAR(1) NOT NULL,
    activation_uuid VARCHAR(36) NULL
);

-- The claim codes created today, not sent nor claimed, of the application's active campaign
-- running at the target UTC offset (campaign dates are at UTC-5), with each participant's
-- latest e-mail address and name (registration).
CREATE ALIAS get_claim_info AS $$
java.sql.ResultSet run(java.sql.Connection c, int targetUtcOffset, long applicationId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT (SELECT TOP 1 e.email_address FROM registration.email e WHERE e.member_id = cc.participant_id"
        + " ORDER BY e.effective_date DESC) AS email_address, pa.first_name, pa.last_name, cc.claim_code_number, cc.claim_uuid, cc.activation_uuid"
        + " FROM sweeps_international.claim_code cc JOIN sweeps_international.campaign ca ON ca.campaign_id = cc.campaign_id"
        + " LEFT JOIN registration.postal_address pa ON pa.postal_address_id = (SELECT MAX(a.postal_address_id) FROM registration.postal_address a WHERE a.member_id = cc.participant_id)"
        + " WHERE ca.application_id = ? AND ca.active = 'Y' AND DATEADD(HOUR, ?, ca.start_date) <= CURRENT_TIMESTAMP"
        + " AND CURRENT_TIMESTAMP < DATEADD(DAY, 1, DATEADD(HOUR, ?, ca.end_date))"
        + " AND cc.sent = 'N' AND cc.claimed = 'N' AND CAST(cc.creation_date AS DATE) = CURRENT_DATE ORDER BY cc.claim_code_id");
    p.setLong(1, applicationId);
    p.setInt(2, -5 - targetUtcOffset);
    p.setInt(3, -5 - targetUtcOffset);
    return p.executeQuery();
}
$$;
