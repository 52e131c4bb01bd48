-- Borrowed from the ChangeOne content part: the page slot groups scheduled for rotation, one row a
-- group, which ChangeOneContentRotationMonitor counts by date.
CREATE TABLE RD_RotationSchedule (
    RotationScheduleID INT IDENTITY PRIMARY KEY,
    PageSlotGroupID INT NULL,
    ScheduleDate DATETIME NOT NULL
);
