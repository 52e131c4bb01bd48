package com.zalvedex.util.sql;

import com.zalvedex.dao.PropertiesBundle;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

/**
 *  Connection factory is responsible for distributing database connections to
 *  clients requesting them. Connections come from a pooled data source or from
 *  a data source looked up through JNDI. <br>
 */

public class ConnectionFactory {

    /**
     * One shared instance; replaced whenever getInstance(String) is called, so later getInstance()
     * calls return the JNDI-backed factory.
     */
    private static ConnectionFactory instance = null;
    private DataSource dataSource = null;
    private PropertiesBundle properties = null;
    /**
     * Cache of looked-up JNDI data sources keyed by name, shared by all instances and created
     * lazily on first JNDI lookup.
     */
    private static Map dataSources = null;

    /**
     *  Constructor for the ConnectionFactory object
     */
    private ConnectionFactory() {
        properties = PropertiesBundle.getInstance(this.getClass().getName());
        dataSource = initDataSource();
    }

    private ConnectionFactory(String jndiName) throws NamingException {
        properties = PropertiesBundle.getInstance(this.getClass().getName());
        dataSource = initDataSource(jndiName);
    }

    /**
     *  Gets an instance of the connection factory for use by a client <br>
     *
     * @return    An instance of the ConnectionFactory
     */
    public static ConnectionFactory getInstance() {
        // Unsynchronized check, so two threads arriving together may each build a factory and its
        // pool; the last assignment wins.
        if (instance == null) {
            instance = new ConnectionFactory();
        }
        return instance;
    }

    /**
     *  Creates a new connection factory backed by the data source bound to the
     *  given JNDI name and makes it the current instance.
     *
     * @param  jndiName  The JNDI name of the data source
     * @return    ConnectionFactory An instance of the ConnectionFactory.
     */
    public static ConnectionFactory getInstance(String jndiName) throws
            NamingException {
        // Always builds a new factory, but the data source itself comes from the shared cache, so
        // repeated calls with one name reuse a single lookup.
        instance = new ConnectionFactory(jndiName);
        return instance;
    }

    /**
     *  Retrieves a pooled database connection. If the number of active
     *  connections is at the maximum number, this call will wait until a
     *  connection is available. <br>
     *
     * @return                              Connection A connection to the
     *      data store.
     * @exception  ConnectionFactoryException
     */
    public synchronized Connection getConnection()
             throws com.zalvedex.util.sql.ConnectionFactoryException {

        try {
            Connection connection = dataSource.getConnection();
            // The catalog is applied on every checkout only when the property is present and
            // non-empty; pooled connections otherwise keep whatever catalog they last had.
            if (properties.getProperty("datasource.catalog") != null && properties.getProperty("datasource.catalog").length() > 0) {
                connection.setCatalog(properties.getProperty("datasource.catalog"));
            }
            return connection;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            // The message is copied and the SQLException attached as cause, so callers keep the
            // original stack trace.
            ConnectionFactoryException cfe = new ConnectionFactoryException(sqle.getMessage());
            cfe.initCause(sqle);
            throw cfe;
        }
    }
    
    /**
     * Every numeric property must be present and a valid integer, otherwise Integer.parseInt
     * throws and construction of the factory fails.
     */
    private DataSource initDataSource() {
        BasicDataSource dataSource = new BasicDataSource();
        dataSource.setDriverClassName(properties.getProperty("datasource.driverClassName"));
        dataSource.setUrl(properties.getProperty("datasource.url"));
        dataSource.setUsername(properties.getProperty("datasource.username"));
        dataSource.setPassword(properties.getProperty("datasource.password"));
        dataSource.setMaxActive(Integer.parseInt(properties.getProperty("datasource.maxActiveConnections")));
        dataSource.setMaxIdle(Integer.parseInt(properties.getProperty("datasource.maxIdleConnections")));
        dataSource.setMaxWait(Integer.parseInt(properties.getProperty("datasource.maxWaitForConnection")));
        // Boolean.valueOf yields false for a missing or non-"true" value, so absent flags switch
        // these features off rather than failing.
        dataSource.setRemoveAbandoned(Boolean.valueOf(properties.getProperty("datasource.removeAbandoned")).booleanValue());
        dataSource.setRemoveAbandonedTimeout(Integer.parseInt(properties.getProperty("datasource.removeAbandonedTimeout")));
        dataSource.setLogAbandoned(Boolean.valueOf(properties.getProperty("datasource.logAbandoned")).booleanValue());
        
        return dataSource;
    }

    private DataSource initDataSource(String jndiName) throws NamingException {
        // Lazily created and not synchronized; concurrent first lookups may each create a map.
        if (dataSources == null) {
            dataSources = new HashMap();
        }
        DataSource datasource = (DataSource) dataSources.get(jndiName);
        if (datasource == null) {
            Context ctx = new InitialContext();
            datasource = (DataSource) ctx.lookup(jndiName);
            // Only successful lookups are cached; a NamingException leaves the cache untouched so
            // the next call retries.
            dataSources.put(jndiName, datasource);
        }
        return datasource;
    }
}
