-- The market research panel, whose opt-out flag the preference centre keeps
-- (preferences.business.UserPreferenceFormTool).
CREATE TABLE RDS_Panel (
    ResponseId VARCHAR(100) PRIMARY KEY,
    OptOut CHAR(1) NULL
);
