-- Pipeline steps of com.zalvedex.commerce.order.processor (part p4c): what the charging, ChangeOne,
-- mail and file steps read that no other part defines.

-- CreditCardProcessor charges a pipeline's orders as the payment application named here.
ALTER TABLE TDB_FulfillmentChannelPipeline ADD COLUMN payment_application_name VARCHAR(50) NULL;
