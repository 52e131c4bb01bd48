-- The e-mail steps of ChangeOne (NightlyEmailSender, ThirdDayNewsletterProcessor): the member and
-- phase columns they read on dps_user (billing.sql), the template of each phase and the log of
-- sent newsletters.
ALTER TABLE dps_user ADD COLUMN member INT DEFAULT 0 NOT NULL;
ALTER TABLE dps_user ADD COLUMN phaseid INT DEFAULT 0 NOT NULL;
ALTER TABLE dps_user ADD COLUMN phase_chg_date DATETIME NULL;
ALTER TABLE dps_user ADD COLUMN send_phase_chg_email CHAR(1) DEFAULT 'N' NOT NULL;

CREATE TABLE RD_EmailPhase (
    phaseid INT NOT NULL,
    templateid INT NOT NULL
);

CREATE TABLE RD_Email_Sent (
    dps_user_id VARCHAR(40) NOT NULL,
    email_address VARCHAR(255) NULL,
    email_type INT NULL,
    date_sent DATETIME NULL,
    template_id INT NULL,
    email_status INT NULL
);
