package com.zalvedex.spwho.struts.form;

import com.zalvedex.dao.PropertiesBundle;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * List form
 * @see ActionForm
 */
public class ListForm extends ActionForm
{
    /**
     * This holds the database chosen from the server list, and it is null until a request sets it.
     */
    private String targetDatabase = null;
    private ArrayList dbServers = null;

    /**
     * Class constructor
     * @see ActionForm#ActionForm()
     */
    public ListForm()
    {
    }

    /**
     * Retrieves DB servers
     * @return DB servers
     */
    public ArrayList getDbServers()
    {
        // The list is built lazily, once, from the "dbServers" property in the bundle named after
        // this class.
        if (dbServers == null)
        {
            dbServers = new ArrayList();
            PropertiesBundle bp = PropertiesBundle.getInstance(this.getClass().getName());
            // If the property is missing, servers is null and the split below throws a
            // NullPointerException.
            String servers = bp.getProperty("dbServers");
            // An entry like "a, b ,c" gives three names, "a", "b" and "c", after trimming. An
            // empty property gives one empty name.
            String[] splitServers = servers.split(",");
            for (int i = 0; i < splitServers.length; i++)
            {
                dbServers.add(splitServers[i].trim());
            }
        }
        return dbServers;
    }

    /**
     * Validates forms
     * @param mapping mapping used
     * @param request HTTP request
     * @return validation errors
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        // Submitting this form with validation turned on always throws.
        throw new UnsupportedOperationException("Generated method 'validate(...)' not implemented.");
    }

    /**
     * Retrieves target DB
     * @return target database
     */
    public String getTargetDatabase()
    {
        return (targetDatabase);
    }

    /**
     * Assigns new target DB
     * @param value new target DB
     */
    public void setTargetDatabase(String value)
    {
        this.targetDatabase = value;
    }

    /**
     * Assigns new DB servers
     * @param value new DB servers
     */
    public void setDbServers(ArrayList value)
    {
        // A value set here replaces the lazily built list, and setting null makes the next get
        // reload it from the properties.
        this.dbServers = value;
    }
}
