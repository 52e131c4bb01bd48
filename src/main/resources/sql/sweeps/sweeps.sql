-- Sweepstakes entries, entry points, prizes and instant-win times (sweeps.*).
CREATE TABLE SweepsPrize (
    sp_id INT PRIMARY KEY,
    name VARCHAR(255) NULL,
    start_date DATETIME NULL,
    end_date DATETIME NULL
);

CREATE TABLE SweepsPrize_LandingPage (
    slp_id INT PRIMARY KEY,
    sp_id INT NOT NULL
);

CREATE TABLE SweepsEntryPoint (
    sep_id INT PRIMARY KEY,
    slp_id INT NOT NULL,
    description VARCHAR(255) NULL
);

CREATE TABLE SweepsEntry (
    se_id INT IDENTITY PRIMARY KEY,
    sep_id INT NOT NULL,
    sp_id INT NULL,
    first_name VARCHAR(100) NULL,
    last_name VARCHAR(100) NULL,
    address1 VARCHAR(255) NULL,
    address2 VARCHAR(255) NULL,
    city VARCHAR(100) NULL,
    state VARCHAR(50) NULL,
    zip VARCHAR(20) NULL,
    country VARCHAR(50) NULL,
    phone VARCHAR(50) NULL,
    email VARCHAR(255) NULL,
    remove_me VARCHAR(10) NULL,
    create_date VARCHAR(50) NULL,
    processed VARCHAR(10) NULL,
    opt_status_transaction_id INT NULL,
    create_datetime DATETIME DEFAULT GETDATE()
);

CREATE TABLE SweepsDailyWinners (
    sdw_id INT IDENTITY PRIMARY KEY,
    sep_id INT NOT NULL,
    create_date DATETIME NULL,
    win_time DATETIME NULL,
    sp_item_id INT NULL,
    awarded VARCHAR(10) NULL
);
