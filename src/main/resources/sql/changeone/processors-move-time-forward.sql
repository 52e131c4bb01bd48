-- The procedures of MoveTimeForward (commerce.order.processor), the nightly ChangeOne
-- run. Each returns the number of rows it changed.

-- The page slot groups of the site and how often their content rotates: D daily, W weekly. A
-- rotation is scheduled as a row of RD_RotationSchedule (rotation-schedule.sql) dated that day.
CREATE TABLE RD_PageSlotGroup (
    PageSlotGroupID INT PRIMARY KEY,
    RotationFrequency CHAR(1) NOT NULL
);

-- Members whose renewal was declined (user_status 5, ChangeOneBillingHandler.DECLINED_STATUS)
-- expire (4, EXPIRED_STATUS) once their plan's expires_on has passed.
CREATE ALIAS sp_expire_subs AS $$
int run(java.sql.Connection c) throws java.sql.SQLException {
    return c.createStatement().executeUpdate("UPDATE changeone.RD_UserBillingPlan SET user_status = 4, modify_date = CURRENT_TIMESTAMP"
        + " WHERE user_status = 5 AND expires_on <= CURRENT_TIMESTAMP");
}
$$;

-- Schedules today's rotation of each daily group not yet scheduled today.
CREATE ALIAS sp_schedule_daily_content AS $$
int run(java.sql.Connection c) throws java.sql.SQLException {
    return c.createStatement().executeUpdate("INSERT INTO changeone.RD_RotationSchedule (PageSlotGroupID, ScheduleDate)"
        + " SELECT g.PageSlotGroupID, CAST(CURRENT_DATE AS TIMESTAMP) FROM changeone.RD_PageSlotGroup g WHERE g.RotationFrequency = 'D'"
        + " AND NOT EXISTS (SELECT 1 FROM changeone.RD_RotationSchedule s WHERE s.PageSlotGroupID = g.PageSlotGroupID"
        + " AND s.ScheduleDate >= CURRENT_DATE)");
}
$$;

-- Schedules a rotation today for each weekly group with none in the last seven days.
CREATE ALIAS sp_schedule_weekly_content AS $$
int run(java.sql.Connection c) throws java.sql.SQLException {
    return c.createStatement().executeUpdate("INSERT INTO changeone.RD_RotationSchedule (PageSlotGroupID, ScheduleDate)"
        + " SELECT g.PageSlotGroupID, CAST(CURRENT_DATE AS TIMESTAMP) FROM changeone.RD_PageSlotGroup g WHERE g.RotationFrequency = 'W'"
        + " AND NOT EXISTS (SELECT 1 FROM changeone.RD_RotationSchedule s WHERE s.PageSlotGroupID = g.PageSlotGroupID"
        + " AND s.ScheduleDate > DATEADD('DAY', -7, CURRENT_DATE))");
}
$$;

-- Moves each member a week into a phase on to the next phase of RD_EmailPhase (emailutil.sql),
-- dated now and flagged so that NightlyEmailSender mails that phase's newsletter.
CREATE ALIAS sp_move_time_fwd AS $$
int run(java.sql.Connection c) throws java.sql.SQLException {
    return c.createStatement().executeUpdate("UPDATE changeone.dps_user u SET"
        + " phaseid = (SELECT MIN(p.phaseid) FROM changeone.RD_EmailPhase p WHERE p.phaseid > u.phaseid),"
        + " phase_chg_date = CURRENT_TIMESTAMP, send_phase_chg_email = 'Y'"
        + " WHERE u.member = 1 AND u.phaseid > 0 AND u.phase_chg_date <= DATEADD('DAY', -7, CURRENT_TIMESTAMP)"
        + " AND EXISTS (SELECT 1 FROM changeone.RD_EmailPhase p WHERE p.phaseid > u.phaseid)");
}
$$;
