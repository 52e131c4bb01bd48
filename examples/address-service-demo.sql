-- Example data for the address service (README): the user that TestAddressClient sends, with the
-- MD5 hex of its password, allowed to use application 2 (the address service).
DELETE FROM TDB_ApplicationUser WHERE user_id = 'example-user';
INSERT INTO TDB_ApplicationUser (user_id, application_id, password, active) VALUES ('example-user', 2, '4ef62f3ef91bfc8b0474b1bf81c5f4cb', 'Y');
