-- The offer details and tracking links that the order import steps (and OrderUtils) read.

-- Borrowed (OrderUtils): a promotion key's offer.
CREATE TABLE RDM_OfferDetail (
    promo_key VARCHAR(30) PRIMARY KEY,
    oracle_id VARCHAR(50) NULL,
    cost FLOAT NULL,
    shipping_and_handling FLOAT NULL,
    term INT NULL,
    tracking_url VARCHAR(255) NULL
);

-- The payment types of the tracking promotion keys ('bo': bill me for an issued subscription).
CREATE TABLE RDM_PaymentType (
    payment_type_id INT PRIMARY KEY,
    code VARCHAR(20) NOT NULL
);

-- The site's users (MembershipToSubscriberProcessor): a member is issued a subscription once.
CREATE TABLE dps_user (
    user_id VARCHAR(40) PRIMARY KEY,
    first_name VARCHAR(40) NULL,
    last_name VARCHAR(40) NULL,
    email VARCHAR(255) NULL,
    address1 VARCHAR(80) NULL,
    city VARCHAR(40) NULL,
    state VARCHAR(40) NULL,
    postal_code VARCHAR(10) NULL,
    country VARCHAR(40) NULL,
    email_opt_status INT DEFAULT 0 NOT NULL,
    RD_Member_TF INT DEFAULT 0 NOT NULL,
    RD_Subscriber_TF INT DEFAULT 0 NOT NULL
);

-- The members not yet issued their subscription.
CREATE VIEW RD_VW_UsersToSubscribe AS
SELECT user_id, first_name, last_name, email, address1, city, state, postal_code, country, email_opt_status
FROM dps_user WHERE RD_Member_TF = 1 AND RD_Subscriber_TF = 0;
