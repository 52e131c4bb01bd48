/*
 * Runs one parameterized SQL statement against a pooled JDBC data source whose settings come from
 * a bundle named after this class, each key optionally prefixed by the target name. A caller sets
 * the SQL with setValue, then calls init, sets the type, parameters and attributes, and calls
 * process. process opens a connection, binds the parameters, executes by type and collects rows
 * into results. destroy clears that state so the same instance can run the next statement.
 */
package com.zalvedex.spwho;

import com.zalvedex.dao.PropertiesBundle;
import com.zalvedex.dao.QueryException;
import com.zalvedex.dao.QueryProcessor;
import com.zalvedex.util.sql.ConnectionFactory;
import com.zalvedex.util.sql.ConnectionFactoryException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.dbcp.BasicDataSource;

public class JDBCQueryProcessor implements QueryProcessor {

    /**
     * Each element is one row held as an ArrayList of column values; process replaces it with a
     * new empty list on every call.
     */
    protected ArrayList results = null;
    protected Object[] attributes, params;
    protected String storedProcedureName = null;
    protected ArrayList columnsNames = null;
    protected String target = null;
    protected BasicDataSource dataSource;
    private String value = null;
    /**
     * Chooses the branch in process: 0 and 7 run queries, 1 to 3 run updates, and any other value
     * executes nothing. destroy resets it to 0.
     */
    protected int type;
    private PropertiesBundle properties = null;

    public JDBCQueryProcessor(String target) {
  		this.target = target;
  		this.properties = PropertiesBundle.getInstance(this.getClass().getName());
  		dataSource = initDataSource();
    }

    // Reset the collected column names
    public void init() throws QueryException {
    	// Must run before a type 7 process, which appends column names to this list.
    	columnsNames = new ArrayList();
    }

    // Clear the query state
    public void destroy() throws QueryException {
    	results = null;
    	columnsNames = null;
    	params =  null;
    	value = null;
    	attributes = null;
		type = 0;
    }

    public Collection getResult() {
    	return results;
    }

    public int getType() {
    	return type;
    }

    public void setType(int queryType) {
        type = queryType;	
    }

    public Object getValue() {
		if (value != null) {
	    }
		return value;
     }

    public void setValue(Object object) {
		// The value is the SQL text later passed to prepareStatement; a non-String argument fails
		// the cast.
		value = (String)object;
    }

    public String getStoredProcedureName() {
    	return storedProcedureName;
    }

    public void setStoredProcedureName(Object object) {
    	storedProcedureName = (String)object;
    }

    public Object[] getAttributes() {
    	return attributes;
    }

    public void setAttributes(Object[] values) {
        this.attributes = values;
    }

    public Object[] getParameters() {
    	return params;
    }

    public void setParameters(Object[] values) throws QueryException {
        this.params = values;
    }

	public ArrayList getColumnsNames() {
		return columnsNames;
	}

	/**
	 * Each call borrows a pooled connection and sets its catalog. For example, target "prod" reads
	 * "prod.datasource.catalog", and a null target reads "datasource.catalog". An SQLException is
	 * printed and rethrown as ConnectionFactoryException with the original attached as cause.
	 */
	public Connection getConnection() throws ConnectionFactoryException {
	  	try {
			Connection con = dataSource.getConnection();

		  	// Initialize the catalog.
		  	String prefix = "";
		  	if (target != null) {
		  		prefix = target + ".";
		  	}
		  	con.setCatalog(properties.getProperty(prefix + "datasource.catalog"));
		  	return con;
		} 
		catch (SQLException sqle) {
			sqle.printStackTrace();
	        ConnectionFactoryException cfe =  new ConnectionFactoryException(sqle.getMessage());
	        cfe.initCause(sqle);
	        throw cfe;
	    }
	}

	/**
	 * Builds the pool once per processor from the prefixed datasource keys. A missing or
	 * non-numeric value for a numeric key makes Integer.parseInt throw NumberFormatException out
	 * of the constructor, while a missing boolean key reads as false.
	 */
	private BasicDataSource initDataSource() {
		BasicDataSource dataSource  = new BasicDataSource();
		String prefix = "";
		if (target != null) {
			prefix = target + ".";
		}
		dataSource.setDriverClassName(properties.getProperty(prefix + "datasource.driverClassName"));
		dataSource.setUrl(properties.getProperty(prefix + "datasource.url"));
		dataSource.setUsername(properties.getProperty(prefix + "datasource.username"));
		dataSource.setPassword(properties.getProperty(prefix + "datasource.password"));	
		dataSource.setMaxActive(Integer.parseInt(properties.getProperty(prefix + "datasource.maxActiveConnections")));
		dataSource.setMaxIdle(Integer.parseInt(properties.getProperty(prefix + "datasource.maxIdleConnections")));
		dataSource.setMaxWait(Integer.parseInt(properties.getProperty(prefix + "datasource.maxWaitForConnection")));
		dataSource.setRemoveAbandoned(Boolean.valueOf(properties.getProperty(prefix + "datasource.removeAbandoned")).booleanValue());
		dataSource.setRemoveAbandonedTimeout(Integer.parseInt(properties.getProperty(prefix + "datasource.removeAbandonedTimeout")));
		dataSource.setLogAbandoned(Boolean.valueOf(properties.getProperty(prefix + "datasource.logAbandoned")).booleanValue());
		return dataSource;		
	}
	
    // Execute query
    public void process() throws QueryException {
    	// Clear the results.
    	results = new ArrayList();
    	ConnectionFactory factory = null;
    	Connection connection = null;
	  	PreparedStatement statement = null;
	  	java.sql.ResultSet resultSet = null;
	  	ArrayList row = null;
	  	try {
	     	// Obtain the connection.
			connection = getConnection();
	  	} catch (ConnectionFactoryException cfe) {
	   		throw new QueryException(cfe.getMessage());
	  	}

	  	// Set the parameters.
	  	try {
	    	statement = setStatementParameters(connection);
	  	} catch (java.sql.SQLException sqle) {
	   		throw new QueryException(sqle.getMessage());
	  	} catch (java.io.IOException ioe) {
	  		throw new QueryException(ioe.getMessage());
	  	} finally {
	  		// A null statement means binding failed and the method is about to leave without
	  		// reaching the later finally, so the connection is closed here. A close error is
	  		// swallowed so the binding error propagates.
	  		if (statement == null) {
	  			try {
	  				connection.close();
	  			} catch (java.sql.SQLException closeException) {
	  				// Keep the original failure.
	  			}
	  		}
	  	}
	  	try {
	    	try {
		      	// 0: select by attribute names, 1-3: updates, 7: select with column metadata
		      	switch (type) {
		      	case 0:
		        		resultSet = statement.executeQuery();
		
		        		row = null;
		        		while (resultSet.next()) {
		          		row = new ArrayList();
		          		// Values are read by column label in the order of attributes, so row index
		          		// i matches attributes[i]. A label absent from the result set raises
		          		// SQLException, which is wrapped below.
		          		for (int i = 0; i < attributes.length; i++) {
		            			Object value = resultSet.getObject((String) attributes[i]);
		    	        		row.add(value);
		          		}
		          		results.add(row);
		        		}
		
		        		resultSet.close();
		        		resultSet = null;
		        		break;
			case 7:
					resultSet = statement.executeQuery();

					row = null;
					// Type 7 ignores attributes: it copies every column name from the metadata
					// into columnsNames and reads each column by its 1-based position.
					ResultSetMetaData rsmd = resultSet.getMetaData();
					int numberOfColumns = rsmd.getColumnCount();
					for (int i=1; i<=numberOfColumns; i++) {
	        				columnsNames.add(rsmd.getColumnName(i));
		        		}
					while (resultSet.next()) {
	        				row = new ArrayList();
                    				for (int i=1; i<=numberOfColumns; i++) {
							Object value = resultSet.getObject(i);
					        		row.add(value);
        	            			}
					       	results.add(row);
                			}
	        			resultSet.close();
                			resultSet = null;
					break;
		
		      	case 1:
					// Update types leave results empty; the affected-row count is not kept.
					statement.executeUpdate();
					break;
		
				case 2:
					statement.executeUpdate();
					break;
		
				case 3:
					statement.executeUpdate();
					break;
	     		}
		    } 
            catch (Exception e) {
		    	// Any failure during execution is wrapped with its cause attached, including a
		    	// null attributes array on type 0.
		    	QueryException exception = new QueryException(e.getMessage());
		    	exception.initCause(e);
		    	throw exception;
		    }
	  	} finally {
	     	// Release any resources.
	    	try {
				// The statement is closed before its connection. A close failure here replaces any
				// exception already propagating.
				if (statement != null) {
		  			statement.close();
		  			statement = null;
		  		}

				if (connection != null) {
			  		connection.close();
			  		connection = null;
		    	}
	    	} catch (java.sql.SQLException sqle) {
	  		throw  new QueryException(sqle.getMessage());
	    	}
	  	}
	}
    	
    // Bind parameters
    protected PreparedStatement setStatementParameters(Connection conn)
		throws java.sql.SQLException, java.io.IOException
	{
		// Binds params in array order to 1-based positions, and a null array binds nothing.
		// Example: {42, null} binds 42 to position 1 and SQL NULL to position 2.
		PreparedStatement ps = conn.prepareStatement(value);

		if (params != null)
		{
		    int paramIndex = 1;
		    for (int i = 0; i < params.length; i++)
		    {
		    	Object obj = params[i];

		    	if (obj == null)
		    	{
		    		ps.setNull(paramIndex++, java.sql.Types.NULL);
		    	}
		    	else if (obj instanceof java.io.InputStream)
		    	{
		    		// The length given for a stream is its available() count at binding time.
		    		ps.setAsciiStream(paramIndex++, (java.io.InputStream)obj, ((java.io.InputStream)obj).available());
		    	}
		    	else if (obj instanceof java.io.ByteArrayInputStream)
		    	{
		   			ps.setBinaryStream(paramIndex++, (java.io.InputStream)obj, ((java.io.InputStream)obj).available());
		    	}
		    	else
		    	{
		    		ps.setObject(paramIndex++, obj);
		    	}
		    }
		}

		return ps;
    }
    
}
