-- The offer details and tracking links that the order import steps (and OrderUtils) read.

-- Borrowed (OrderUtils, AtgToEpipeTransfer, MembershipToSubscriberProcessor): the tracking id
-- that a promotion key is looked up by.
ALTER TABLE RDM_TrackingToPromo ADD COLUMN IF NOT EXISTS tracking_id VARCHAR(40) NULL;

-- Borrowed (OrderUtils): a promotion key's offer.
CREATE TABLE RDM_OfferDetail (
    promo_key VARCHAR(30) PRIMARY KEY,
    oracle_id VARCHAR(50) NULL,
    cost FLOAT NULL,
    shipping_and_handling FLOAT NULL,
    term INT NULL,
    tracking_url VARCHAR(255) NULL
);
