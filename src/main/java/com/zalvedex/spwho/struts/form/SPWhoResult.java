package com.zalvedex.spwho.struts.form;

/**
 * sp_who result
 * 
 * 
 */
public class SPWhoResult
{
    /**
     * This is one sp_who row. The spid and ecid are Integers, and every other column is kept as a
     * String.
     */
    private Integer spid = null;
    private Integer ecid = null;
    private String status = null;
    private String loginName = null;
    private String hostName = null;
    /**
     * blk is a String, not an Integer, so any comparison against a spid has to convert it first.
     */
    private String blk = null;
    private String dbName = null;
    private String cmd = null;

    /**
     * Retrieves blk
     * @return blk
     */
    public String getBlk()
    {
        return blk;
    }

    /**
     * Retrieves cmd
     * @return cmd
     */
    public String getCmd()
    {
        return cmd;
    }

    /**
     * Retrieves database name
     * @return database name
     */
    public String getDbName()
    {
        return dbName;
    }

    /**
     * Retrieves ecid
     * @return ecid
     */
    public Integer getEcid()
    {
        return ecid;
    }

    /**
     * Retrieves hostname
     * @return hostname
     */
    public String getHostName()
    {
        return hostName;
    }

    /**
     * Retrieves login name
     * @return login name
     */
    public String getLoginName()
    {
        return loginName;
    }

    /**
     * Retrieves spid
     * @return spid
     */
    public Integer getSpid()
    {
        // This can be null when the id was never set.
        return spid;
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
     * Assigns new blk
     * @param value new blk
     */
    public void setBlk(String value)
    {
        this.blk = value;
    }

    /**
     * Assigns new cmd
     * @param value new cmd
     */
    public void setCmd(String value)
    {
        this.cmd = value;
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
     * Assigns new ecid
     * @param value new ecid
     */
    public void setEcid(Integer value)
    {
        this.ecid = value;
    }

    /**
     * Assigns new hostname
     * @param value new hostname
     */
    public void setHostName(String value)
    {
        this.hostName = value;
    }

    /**
     * Assigns new login name
     * @param value new login name
     */
    public void setLoginName(String value)
    {
        this.loginName = value;
    }

    /**
     * Assigns new spid
     * @param value new spid
     */
    public void setSpid(Integer value)
    {
        this.spid = value;
    }

    /**
     * Assigns new status
     * @param value new status
     */
    public void setStatus(String value)
    {
        this.status = value;
    }

}
