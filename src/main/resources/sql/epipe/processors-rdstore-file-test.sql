-- RDStoreFileTransfer (commerce.order.processor): the test rows that each of its runs
-- writes, one a file (status B).
CREATE TABLE RDStore_File_Test (
    file_id INT IDENTITY PRIMARY KEY,
    file_name VARCHAR(255) NULL,
    file_created_date DATETIME NULL,
    file_modified_date DATETIME NULL,
    file_status CHAR(1) NULL,
    create_date DATETIME NULL,
    update_date DATETIME NULL
);
