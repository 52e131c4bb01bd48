package com.zalvedex.spwho.struts.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Lock detail form
 * 
 */
public class DetailForm extends ActionForm
{
    /**
     * Every field starts null and reset() leaves them as they are, so a pooled form can carry
     * values over from an earlier request.
     */
    private String dbName = null;
    private String objName = null;
    /**
     * The index id is held as an Integer, so a missing value is null rather than zero.
     */
    private Integer indId = null;
    private String type = null;
    private String mode = null;
    private String status = null;

    /**
     * Validates request
     * @param mapping routing info
     * @param request HTTP request
     * @return validation errors
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        // Struts calls validate only when validation is turned on for the mapping, and then every
        // submission of this form throws.
        throw new UnsupportedOperationException("Generated method 'validate(...)' not implemented.");
    }

    /**
     * reset form to initial state
     * @param mapping routing info
     * @param request HTTP request
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
    }

    /**
     * Retrieves index id
     * @return index id
     */
    public Integer getIndId()
    {
        // This can be null if no request parameter set it.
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
     * Assigns index id
     * @param value new index id
     */
    public void setIndId(Integer value)
    {
        this.indId = value;
    }

    /**
     * Assigns new mode
     * @param value new mode
     */
    public void setMode(String value)
    {
        this.mode = value;
    }

    /**
     * Assigns object name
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
     * Retrieves database name
     * @return database name
     */
    public String getDbName()
    {
        return dbName;
    }

    /**
     * Assigns new database name
     * @param value new database name
     */
    public void setDbName(String value)
    {
        this.dbName = value;
    }
}
