-- sp_who and sp_lock of the spwho pages, answered from the stand-in database's own sessions and
-- locks: a database id is the position of its schema, an object id that of its table there.
CREATE ALIAS sp_who AS $$
java.sql.ResultSet run(java.sql.Connection c) throws java.sql.SQLException {
    return c.createStatement().executeQuery("SELECT CAST(s.SESSION_ID AS INT) AS spid, 0 AS ecid,"
        + " CASE WHEN s.EXECUTING_STATEMENT IS NULL THEN 'sleeping' ELSE 'runnable' END AS status, s.USER_NAME AS loginame,"
        + " s.CLIENT_ADDR AS hostname, CAST(COALESCE(s.BLOCKER_ID, 0) AS VARCHAR) AS blk, 'master' AS dbname,"
        + " CASE WHEN s.EXECUTING_STATEMENT IS NULL THEN 'AWAITING COMMAND' ELSE 'SELECT' END AS cmd"
        + " FROM INFORMATION_SCHEMA.SESSIONS s ORDER BY s.SESSION_ID");
}
$$;

CREATE ALIAS sp_lock AS $$
java.sql.ResultSet run(java.sql.Connection c, Integer spid) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT CAST(l.SESSION_ID AS INT) AS spid,"
        + " CAST((SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA d WHERE d.SCHEMA_NAME <= l.TABLE_SCHEMA) AS INT) AS dbid,"
        + " CAST((SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES t WHERE t.TABLE_SCHEMA = l.TABLE_SCHEMA AND t.TABLE_NAME <= l.TABLE_NAME) AS INT) AS objid,"
        + " 0 AS indid, 'TAB' AS type, '' AS resource, CASE WHEN l.LOCK_TYPE IN ('WRITE', 'EXCLUSIVE') THEN 'X' ELSE 'S' END AS mode, 'GRANT' AS status"
        + " FROM INFORMATION_SCHEMA.LOCKS l WHERE l.SESSION_ID = ?");
    p.setObject(1, spid);
    return p.executeQuery();
}
$$;

-- The name of the database (schema) of that id.
CREATE ALIAS db_name AS $$
String run(java.sql.Connection c, Integer dbid) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA ORDER BY SCHEMA_NAME OFFSET ? ROWS FETCH NEXT 1 ROWS ONLY");
    p.setInt(1, dbid - 1);
    java.sql.ResultSet rs = p.executeQuery();
    return rs.next() ? rs.getString(1).toLowerCase() : null;
}
$$;

-- The name of the object (table) of that id in the database of that name.
CREATE ALIAS object_name AS $$
String run(java.sql.Connection c, Integer objid, String dbName) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = UPPER(?)"
        + " ORDER BY TABLE_NAME OFFSET ? ROWS FETCH NEXT 1 ROWS ONLY");
    p.setString(1, dbName);
    p.setInt(2, objid - 1);
    java.sql.ResultSet rs = p.executeQuery();
    return rs.next() ? rs.getString(1) : null;
}
$$;
