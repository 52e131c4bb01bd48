/*
 * Runs stored procedures over JDBC, reusing the inherited fields for parameters, attribute names,
 * type and results. process() prepares "{call name}" through the overridden setStatementParameters
 * and runs it as a query or an update, depending on type. processWithRetCode() prepares "{? = call
 * name}", registers an integer out parameter first and stores it in returnCode after the call
 * runs. Both get their connection from the default ConnectionFactory instance, close it before
 * returning and report failures as QueryException.
 */
package com.zalvedex.dao;

import com.zalvedex.util.sql.ConnectionFactory;
import com.zalvedex.util.sql.ConnectionFactoryException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class JDBCTransactionQueryProcessor  extends JDBCQueryProcessor {
  
  /**
   * Integer out parameter from the last processWithRetCode() run of type 9 or 10; other runs leave
   * it unchanged, and it starts at 0.
   */
  protected int returnCode;
  
  public JDBCTransactionQueryProcessor() {
      super();
  }
  public void beginTransaction() {

  }
  
  public void endTransaction() {

  }
  
  public int getReturnCode() {
      return this.returnCode;
  }
  
  public void setReturnCode(int returnCode) {
      this.returnCode = returnCode;
  }
  
  public void processWithRetCode() throws QueryException {
    	
      // The connection always comes from the default ConnectionFactory instance on this path.
      ConnectionFactory factory = ConnectionFactory.getInstance();
      this.results = new ArrayList();
      Connection connection;
    
      try {
          connection = factory.getConnection();
      } catch(ConnectionFactoryException cfex) {
	    QueryException qex = new QueryException(cfex.getMessage());
	    qex.initCause(cfex);
	    throw qex;
      }
    
      CallableStatement statement = null;
    
      try {

          statement = this.setStatementParametersWithReturnCode(connection);
          ResultSet resultSet = null;
          ArrayList row = null;
		
	      // Only types 9 and 10 are handled here; any other type prepares and closes the call
	      // without running it.
	      switch (this.type) { 
	          // The out parameter is read after the rows are iterated, since some drivers only
	          // allow it once the result set is consumed.
	          case QueryProcessor.CALLABLE_GET_TYPE_WITH_RET_CODE : 
	                  // Rows are read by the column names in attributes, the same way GET_TYPE
	                  // reads them in the parent.
	                  resultSet = statement.executeQuery();
	                  // Get results of query
	                  while(resultSet.next()) {
	                      row = new ArrayList();
	                      for(int i = 0; i < this.attributes.length; i++) {
	                          Object value = resultSet.getObject((String)this.attributes[i]);
	                          row.add(value);
	                      }
	                      this.results.add(row);
	                  }
	                  // Get returnCode parameter value
	                  this.returnCode = statement.getInt(1);
	                  resultSet.close();
	                  break;
	        
		      case QueryProcessor.CALLABLE_ADD_TYPE_WITH_RET_CODE :
	                  statement.executeUpdate();
			          // The update count is discarded; only the out parameter is kept.
			          this.returnCode = statement.getInt(1);
			          break;
	        
		      }
	  } catch (SQLException sex) {
          QueryException qex = new QueryException(sex.getMessage());
          qex.initCause(sex);
          throw qex;
      } catch (IOException ioex){
          QueryException qex = new QueryException(ioex.getMessage());
          qex.initCause(ioex);
          throw qex;
      } finally {
          // Closing happens whether execution succeeded or failed; a close failure is reported as
          // a QueryException without a cause.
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
  
  /**
   * Overrides the parent's process() to run a stored procedure: types 4 and 5 read rows by
   * attribute name, types 6 and 8 only execute, and any other type runs nothing.
   */
  public void process() throws QueryException {
	
      this.results = new ArrayList();
      ConnectionFactory factory = ConnectionFactory.getInstance();
      Connection connection;
	
      try {
          connection = factory.getConnection();
      } catch (ConnectionFactoryException cfex) {
          QueryException qex = new QueryException(cfex.getMessage());
          qex.initCause(cfex);
          throw qex;
      }
      
      CallableStatement statement = null;
	
      try {
          // The cast holds because the override below returns a CallableStatement.
          statement = (CallableStatement)this.setStatementParameters(connection);
          ResultSet resultSet = null;
          ArrayList row = null;
		
	      switch(this.type) {
	        
	          // Each row is an ArrayList of the named columns in attributes order, so attributes
	          // must be set for types 4 and 5.
	          case QueryProcessor.CALLABLE_TYPE : 	resultSet = statement.executeQuery();
						                                while(resultSet.next()) {
						    	                            row = new ArrayList();
						                                    for(int i = 0; i < this.attributes.length; i++) {
						                                        Object value = resultSet.getObject((String)this.attributes[i]);
						                                        row.add(value);
						                                    }
						                                    this.results.add(row);
						                                }
						
						                                resultSet.close();
						
						                                break;
		
	          case QueryProcessor.CALLABLE_GET_TYPE : 	resultSet = statement.executeQuery();
						                                while(resultSet.next()) {
						    	                            row = new ArrayList();
						                                    for(int i = 0; i < this.attributes.length; i++) {
						                                        Object value = resultSet.getObject((String)this.attributes[i]);
						                                        row.add(value);
						                                    }
						                                    this.results.add(row);
						                                }
						
						                                resultSet.close();
						
						                                break;
		
	        	case QueryProcessor.CALLABLE_UPDATE_TYPE : 	statement.executeUpdate();
	                                				          break;
		
		
	        	case QueryProcessor.CALLABLE_ADD_TYPE :     statement.executeUpdate();
	                                                        break;
	}
} catch(SQLException sex){
			QueryException qex = new QueryException(sex.getMessage());
			qex.initCause(sex);
			throw qex;
		} catch (IOException ioex){
			QueryException qex = new QueryException(ioex.getMessage());
			qex.initCause(ioex);
			throw qex;
		} finally {
			try{
				if(statement != null) {
					statement.close();
					statement = null;
				}

				if(connection != null){
					connection.close();
					connection = null;
				}
			} catch(SQLException sqle){
				throw new QueryException(sqle.getMessage());	
			}
		}
	}
	/**
	 * Index 1 is the registered INTEGER return value, so input parameters start at index 2: params
	 * {a, b} bind a to 2 and b to 3. storedProcedureName goes into the call text unchanged, so it
	 * must carry one ? marker per parameter, e.g. "PROC(?, ?)".
	 */
	protected CallableStatement setStatementParametersWithReturnCode(Connection connection) throws SQLException, IOException {
		//Prepara a execução da Procedure Stored
		CallableStatement statement = connection.prepareCall("{? = call "+ this.storedProcedureName + "}");

		//Registra o primeiro parâmetro como saída, ou seja, código de retorno
		statement.registerOutParameter(1, java.sql.Types.INTEGER);

		//Atribui parametros
		if(this.params != null) {
			for(int i = 0; i < this.params.length; i++){
				Object paramObject = this.params[i];

				// Binds values the same way as the parent's method, except that a
				// GregorianCalendar has no branch of its own and goes to setObject.
				if (paramObject == null) {
					statement.setNull(i+2, java.sql.Types.NULL);
				} else if(paramObject instanceof InputStream && !(paramObject instanceof ByteArrayInputStream)) {
					statement.setAsciiStream(
											i+2, 
											(InputStream)paramObject, 
											((InputStream)paramObject).available());  
				} else if (paramObject instanceof ByteArrayInputStream) {
					statement.setBinaryStream(
											i+2, 
											(InputStream) paramObject,
											((InputStream)paramObject).available());
				} else {
					statement.setObject(i+2, paramObject);
				}
			}
		}

		return statement;
	}
	  
	/**
	 * Replaces the parent's prepareStatement(value) with a callable statement built from
	 * storedProcedureName, so value is not used on this path; bind indexes start at 1 because no
	 * return value is registered.
	 */
	protected PreparedStatement setStatementParameters(Connection connection) throws SQLException, IOException {

		//Prepara a execução da Procedure Stored
		CallableStatement statement = connection.prepareCall("{call " + this.storedProcedureName +"}");

		//Atribui parametros
		if (this.params != null) {
			for (int paramIndex = 1; 
			paramIndex <= this.params.length; 
			paramIndex++) {

				Object paramObject = this.params[paramIndex-1];
	
				if (paramObject == null) {
					statement.setNull(paramIndex, java.sql.Types.NULL);
				} else if(paramObject instanceof InputStream && !(paramObject instanceof ByteArrayInputStream)) {
					statement.setAsciiStream(
											paramIndex, 
											(InputStream)paramObject, 
											((InputStream)paramObject).available());  
				} else if(paramObject instanceof ByteArrayInputStream) {
					statement.setBinaryStream(
											paramIndex, 
											(InputStream) paramObject,
											((InputStream)paramObject).available());
				} else {
					statement.setObject(paramIndex, paramObject);
				}
			}
		}
		return statement;
	}
}
