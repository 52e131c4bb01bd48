-- The bounces counted against the members' addresses (update_email_bounces in epipe,
-- EmailSoftHardBounceIncrementor): email_bounce_id 1 soft, 2 hard; source 1 the failure files;
-- action 1 an increment.
CREATE TABLE email_bounce_update_history (
    email_bounce_update_history_id INT IDENTITY PRIMARY KEY,
    email_id INT NULL,
    email_address VARCHAR(255) NULL,
    email_bounce_id INT NOT NULL,
    email_bounce_update_source_id INT NOT NULL,
    email_bounce_update_action_id INT NOT NULL,
    email_bounce_update_date DATETIME NOT NULL
);

-- The URLs named in the failure reasons.
CREATE TABLE email_delivery_failure_url (
    url_id INT IDENTITY PRIMARY KEY,
    url VARCHAR(1000) NOT NULL,
    create_date DATETIME NOT NULL
);
