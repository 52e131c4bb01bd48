-- The international sweeps database (Database.INTERNATIONAL_SWEEPS) of the claim code steps.
CREATE TABLE campaign (
    campaign_id INT PRIMARY KEY,
    application_id INT NOT NULL,
    active CHAR(1) NOT NULL,
    start_date DATETIME NOT NULL,
    end_date DATETIME NOT NULL
);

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
    sent CHAR(1) NOT NULL
);
