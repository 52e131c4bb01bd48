/*
 * Runs one SQL statement over JDBC and gathers its rows as lists of column values. A caller sets
 * the SQL text with setValue, the bind values with setParameters, the column names with
 * setAttributes and the statement kind with setType, then calls process() and reads getResult(),
 * plus getColumnsNames() for the dynamic kind. Each process() call gets its own connection, from
 * the default ConnectionFactory or from the JNDI name given to the constructor, and closes it
 * before returning.
 */
package com.zalvedex.dao;

import com.zalvedex.util.sql.ConnectionFactory;
import com.zalvedex.util.sql.ConnectionFactoryException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;

import javax.naming.NamingException;

public class JDBCQueryProcessor implements QueryProcessor {
  
  /**
   * Rows of the last process() run, each an ArrayList of column values; replaced at the start of
   * every run, and null before the first run or after destroy().
   */
  protected ArrayList results;
  protected Object[] params;
  /**
   * Chooses the branch in process(): 0, 1, 2, 3 and 7 match GET_TYPE, UPDATE_TYPE, REMOVE_TYPE,
   * ADD_TYPE and DYNAMIC_TYPE in QueryProcessor.
   */
  protected int type;
  /**
   * SQL text handed to prepareStatement; setValue casts its argument, so anything other than a
   * String or null fails with ClassCastException.
   */
  private String value;
  protected Object[] attributes;
  protected String storedProcedureName = null;
  protected ArrayList columnsNames;
  /**
   * When null, connections come from the default ConnectionFactory instance; otherwise from the
   * factory for this JNDI name.
   */
  private String jndiDataSourceName = null;
  
  public JDBCQueryProcessor() {
      this.value    = null;
      this.results  = null;
      this.columnsNames = null;
      this.params   = null;
      this.attributes = null;
      this.type = 0;
  }
  
  public JDBCQueryProcessor(String jndiDataSourceName) {
      this.value    = null;
      this.results  = null;
      this.columnsNames = null;
      this.params   = null;
      this.attributes = null;
      this.type = 0;
      this.jndiDataSourceName = jndiDataSourceName;
  }



  public void init() throws QueryException {
      // Type 7 appends column names to this list, so init() must run before such a run; calling it
      // again drops the names from an earlier run.
      this.columnsNames = new ArrayList();
  }



  public void destroy() throws com.zalvedex.dao.QueryException {
      this.results    = null;
      this.columnsNames = null;
      this.params     = null;
      this.value      = null;
      this.attributes = null;
      this.type = 0;
  }



  public Collection getResult() {
      return this.results;
  }

  
  public int getType() {
      return this.type;
  }

  
  public void setType(int type) {
      this.type = type;
  }
  
  
  public Object getValue() {
      if (this.value != null) {
          
      }
      return this.value;
  }


  public void setValue(Object value) {
      this.value = (String)value;
  }
  
  
  public String getStoredProcedureName(){
      return this.storedProcedureName;
  }
    
    
  public void setStoredProcedureName(Object storedProcedureName) {
      this.storedProcedureName = (String)storedProcedureName;
  }
    
    
  public Object[] getAttributes() {
      return this.attributes;
  }
    
    
  public void setAttributes(Object[] attributes) {
      this.attributes = attributes;
  }
    
    
  public Object[] getParameters() {
      return this.params;
  }
    
    
  public void setParameters(Object[] params) throws QueryException {
      this.params = params;
  }
  
  public ArrayList getColumnsNames() {
      return this.columnsNames;
  }


  public void process() throws QueryException {
      // Initialize
      this.results = new ArrayList();
      ConnectionFactory factory = null;
      Connection connection = null;
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      ArrayList row = null;
    
      // Get connection source of data. Test  if we are using
      // a data source retrieved with JNDI or not.
      try {
          // A NamingException from the JNDI lookup is rethrown as a QueryException that carries
          // only its message.
          factory = ((this.jndiDataSourceName == null) 
  			  ? 
  				ConnectionFactory.getInstance()
  			  : 
  				ConnectionFactory.getInstance(this.jndiDataSourceName));
	  } catch (NamingException e) {
		  throw new QueryException(e.getMessage());
	  }

    
      try {
          connection = factory.getConnection();
      } catch (ConnectionFactoryException cfe) {
          throw new QueryException(cfe.getMessage());
      }

      
      try {
          statement = this.setStatementParameters(connection);
      } catch (SQLException sqle) {
          // The finally block below does not cover this step, so the connection is released here
          // before the error is rethrown.
          closeConnection(connection);
          throw new QueryException(sqle.getMessage());
      } catch (IOException ioe) {
          closeConnection(connection);
          throw new QueryException(ioe.getMessage());
      }

    
      try {
          // A type other than 0, 1, 2, 3 or 7 matches no case, so the statement is prepared and
          // closed without running, and results stays empty.
          switch(this.type) {
            
            
              // Columns are read by the names in attributes, in that order: with attributes {"ID",
              // "NAME"} and two rows the result is [[id1, name1], [id2, name2]]. attributes must
              // be set, and every name must exist in the result set.
              case 0 : 	resultSet = statement.executeQuery();
                        row = null;
                  
                        while (resultSet.next()) {
                            row = new ArrayList();
                    
                            for (int i = 0; i < this.attributes.length; i++) {
                                Object value = resultSet.getObject((String)this.attributes[i]);
                                row.add(value);
                            }
                
                            this.results.add(row);
                        }
                
                        resultSet.close();
                        resultSet = null;
                    
                        break;
              
              
              // The update counts from cases 1, 2 and 3 are discarded; these kinds leave results
              // empty.
              case 1 :  
              
              		statement.executeUpdate();
              		
            	  	break;
              
              
              case 2 :
              
              		statement.executeUpdate();
              		
	          		break;
              
              
              case 3 :  
              
              		statement.executeUpdate();
            	  	
            	  	break;

              
              // Dynamic kind: every column is read by position, so no attributes are needed, and
              // JDBC column indexes start at 1, hence the loops run from 1 to numberOfColumns.
              case 7 :  
              
              		resultSet = statement.executeQuery();
              		row = null;
                  
              		//Metadados
              		ResultSetMetaData rsmd = resultSet.getMetaData();
              		int numberOfColumns = rsmd.getColumnCount(); 
              		
              		//Pegando os nomes das colunas
              		for (int i = 1; i <= numberOfColumns; i++) {                  	
              			this.columnsNames.add(rsmd.getColumnName(i));
              		}
                  
              		//Carrega dinamicamente o resultado
              		while (resultSet.next()) {
              			row = new ArrayList();
                    
            	    	for (int i = 1; i <= numberOfColumns; i++) {
            	    		Object value = resultSet.getObject(i);
            	    		row.add(value);
                        }
                
            	    	this.results.add(row);
              		}
                
              		resultSet.close();
              		resultSet = null;
                    
              		break;

              }
          } catch (Exception e) {
          
        	  QueryException exception = new QueryException(e.getMessage());
        	  exception.initCause(e);        	  
        	  throw exception;
        	  
          } finally {
              // Statement and connection are closed whether the run succeeded or failed; a
              // QueryException raised here replaces any exception already leaving the try block.
              try {
                  if (statement != null) {
                      statement.close();
                      statement = null;
                  }
                  if (connection != null) {
                      connection.close();
                      connection = null;
                  }
              } catch (SQLException sqle) {
                  throw new QueryException(sqle.getMessage());
              }
          }
  }

  
  private void closeConnection(Connection connection) {
      try {
          connection.close();
      } catch (SQLException e) {
          // the exception that led here is the one reported
      }
  }

  /**
   * Prepares value and binds params by position; the subclass below overrides it to build a
   * callable statement instead.
   */
  protected PreparedStatement setStatementParameters(Connection connection)
  	throws SQLException, IOException {

      // Cria PreparedStatement
      PreparedStatement statement = connection.prepareStatement(this.value);

      //Atribui parametros
      if (this.params != null ) {
	          // JDBC parameter indexes are 1-based, so index 1 binds params[0]: for params {5,
	          // "x"} the 5 goes to the first ? and "x" to the second.
	          for (int paramIndex   = 1; 
	                   paramIndex <= this.params.length; 
	                   paramIndex++) { 
	              
	              Object paramObject = this.params[paramIndex-1];
	              
	              if (paramObject == null) {
	              	statement.setNull(paramIndex, java.sql.Types.NULL);
	              } else if (paramObject instanceof InputStream && !(paramObject instanceof ByteArrayInputStream)) {
	                  // A plain InputStream is sent as ASCII text and a ByteArrayInputStream as
	                  // binary; in both cases the length is whatever available() reports at bind
	                  // time.
	                  statement.setAsciiStream(
	                          paramIndex, 
	                          (InputStream)paramObject, 
	                          ((InputStream)paramObject).available());  
	              } else if (paramObject instanceof ByteArrayInputStream) {
	              	  statement.setBinaryStream(
	              	          paramIndex,
                              (InputStream) paramObject,
                              ((InputStream)paramObject).available());		
	              } else if (paramObject instanceof java.util.GregorianCalendar) {
	                  // A GregorianCalendar becomes a java.sql.Date built from its millisecond
	                  // time; anything else goes to setObject for the driver to map.
	                  statement.setDate(
	                          paramIndex, 
	                          new Date(((GregorianCalendar)paramObject).getTimeInMillis()));
	              } else
	                  statement.setObject(paramIndex, paramObject);
	          }
      }

    return statement;
  }
}
