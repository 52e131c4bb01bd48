-- What MXStats counts a month on site 5: e-cards sent (greeting), comments and the takers of the
-- trivia of category 720 (a user's response to a content).
ALTER TABLE greeting ADD COLUMN IF NOT EXISTS site_id INT NULL;
ALTER TABLE greeting ADD COLUMN IF NOT EXISTS sent_date DATETIME NULL;
ALTER TABLE greeting ADD COLUMN IF NOT EXISTS content_id INT NULL;

CREATE TABLE response (
    response_id INT PRIMARY KEY,
    content_id INT NOT NULL
);

CREATE TABLE user_response (
    user_id INT NOT NULL,
    response_id INT NOT NULL,
    site_id INT NOT NULL,
    insert_date DATETIME NOT NULL
);
