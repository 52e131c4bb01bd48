-- The opt-ins of the diet site's users that the preference centre records
-- (preferences.business.UserPreferenceFormTool).
CREATE TABLE dps_opt_info (
    id INT PRIMARY KEY,
    user_id VARCHAR(40) NULL,
    status INT NULL,
    location VARCHAR(255) NULL,
    source VARCHAR(255) NULL,
    email VARCHAR(255) NULL,
    create_date DATETIME NULL
);
