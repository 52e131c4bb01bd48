-- The payment type of each tracking promotion key (IpsDbHandler.checkIfPrePaid: 3 and 4 are prepaid).
CREATE TABLE RDM_TrackingToPromo (
    tracking_id VARCHAR(100) NULL,
    promo_key VARCHAR(30) NOT NULL,
    payment_type_id INT NOT NULL
);
