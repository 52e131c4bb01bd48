-- PaymentechResponseReport names the reason code's text response_name: the same text as description.
ALTER TABLE paymentech_response_reason_code ADD COLUMN response_name VARCHAR(255) GENERATED ALWAYS AS (description);
