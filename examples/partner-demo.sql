-- Partner 880 with one account and two corporate-billed orders credited yesterday: the data of
-- /partners/invoice.jsp (partnerInvoice.do) in the README (load into epipe).
INSERT INTO partner (partner_id, partner_name) VALUES (880, 'Partner 880');
INSERT INTO account (account_id, partner_id) VALUES (880, 880);
INSERT INTO TDB_Order (order_id) VALUES (880);
INSERT INTO TDB_Order (order_id) VALUES (881);
INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, promo_key) VALUES (880, 1, 1, 'PK880');
INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, promo_key) VALUES (881, 1, 1, 'PK880');
INSERT INTO account_detail (account_detail_id, account_id, order_id, create_date, debit_credit, amount) VALUES (880, 880, 880, DATEADD('DAY', -1, CURRENT_TIMESTAMP), 'C', -12.5);
INSERT INTO account_detail (account_detail_id, account_id, order_id, create_date, debit_credit, amount) VALUES (881, 880, 881, DATEADD('DAY', -1, CURRENT_TIMESTAMP), 'C', -12.5);
