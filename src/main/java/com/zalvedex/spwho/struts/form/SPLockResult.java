package com.zalvedex.spwho.struts.form;

/**
 * Lock result entry
 * 
 * 
 */
public class SPLockResult
{
    /**
     * This is one lock row. Every field is a nullable wrapper or a String, so absent columns stay
     * null instead of becoming zero.
     */
    private Integer spid = null;
    /**
     * The database and object ids are held beside their names, and nothing here keeps an id and
     * its name consistent.
     */
    private Integer dbId = null;
    private Integer objId = null;
    private String dbName = null;
    private String objName = null;
    private Integer indId = null;
    private String type = null;
    /**
     * The resource is kept as free text and is never parsed here.
     */
    private String resource = null;
    private String mode = null;
    private String status = null;

    /**
     * Retrieves database name
     * @return database name
     */
    public String getDbName()
    {
        return dbName;
    }

    /**
     * Retrieves index id
     * @return index id
     */
    public Integer getIndId()
    {
        return indId;
    }

    /**
     * Retrieves mode
     * @return mode
     */
    public String getMode()
    {
        return mode;
    }

    /**
     * Retrieves object name
     * @return object name
     */
    public String getObjName()
    {
        return objName;
    }

    /**
     * Retrieves status
     * @return status
     */
    public String getStatus()
    {
        return status;
    }

    /**
     * Retrieves type
     * @return type
     */
    public String getType()
    {
        return type;
    }

    /**
     * Assigns new database name
     * @param value new database name
     */
    public void setDbName(String value)
    {
        this.dbName = value;
    }

    /**
     * Assigns new index id
     * @param value new index id
     */
    public void setIndId(Integer value)
    {
        this.indId = value;
    }

    /**
     * Assigns a new mode
     * @param value new mode
     */
    public void setMode(String value)
    {
        this.mode = value;
    }

    /**
     * Assigns new object name
     * @param value new object name
     */
    public void setObjName(String value)
    {
        this.objName = value;
    }

    /**
     * Assigns new status
     * @param value new status
     */
    public void setStatus(String value)
    {
        this.status = value;
    }

    /**
     * Assigns new type
     * @param value new type
     */
    public void setType(String value)
    {
        this.type = value;
    }

    /**
     * Retrieves SPID
     * @return SPID
     */
    public Integer getSpid()
    {
        // The spid ties this lock row to an SPWhoResult row with the same spid.
        return spid;
    }

    /**
     * Assigns new SPID
     * @param value new SPID
     */
    public void setSpid(Integer value)
    {
        this.spid = value;
    }

    /**
     * Retrieves resource
     * @return resource
     */
    public String getResource()
    {
        return resource;
    }

    /**
     * Assigns new resource
     * @param value new resource
     */
    public void setResource(String value)
    {
        this.resource = value;
    }

    /**
     * Retrieves database id
     * @return database id
     */
    public Integer getDbId()
    {
        // This can be null when the id was never set.
        return dbId;
    }

    /**
     * Retrieves object id
     * @return object id
     */
    public Integer getObjId()
    {
        return objId;
    }

    /**
     * Assigns new database id
     * @param value new database id
     */
    public void setDbId(Integer value)
    {
        this.dbId = value;
    }

    /**
     * Assigns new object id
     * @param value new object id
     */
    public void setObjId(Integer value)
    {
        this.objId = value;
    }
}
