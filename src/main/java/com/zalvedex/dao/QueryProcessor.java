/*
 * Declares the contract for a data-access processor: set SQL text or a procedure name, parameters,
 * attribute names and a type code, call process(), then read getResult(). The type codes are
 * interface fields and so implicitly final constants, which lets implementations use them as
 * switch case labels.
 */
package com.zalvedex.dao;

import java.io.Serializable;
import java.util.Collection;

public interface QueryProcessor extends Serializable {

    public static int GET_TYPE                    = 0;
    public static int UPDATE_TYPE                 = 1;
    public static int REMOVE_TYPE                 = 2;
    public static int ADD_TYPE                    = 3;
    public static int CALLABLE_TYPE               = 4;
    public static int CALLABLE_GET_TYPE           = 5;
    public static int CALLABLE_UPDATE_TYPE        = 6;
    /**
     * Value 7 belongs to DYNAMIC_TYPE, which is declared last, so the callable codes jump from 6
     * to 8.
     */
    public static int CALLABLE_ADD_TYPE           = 8;
    /**
     * The process() methods shown have no case for 9 or 10;
     * JDBCTransactionQueryProcessor.processWithRetCode() handles these two.
     */
    public static int CALLABLE_GET_TYPE_WITH_RET_CODE = 9;
    public static int CALLABLE_ADD_TYPE_WITH_RET_CODE = 10;
    public static int DYNAMIC_TYPE                = 7;
    
    
    
    public Collection getResult() throws QueryException;
    
    public void setParameters(Object[] params) throws QueryException;
    
    public Object[] getParameters() throws QueryException;
    
    public void init() throws QueryException;
    
    public void process() throws QueryException;
    
    public void destroy() throws QueryException;
    
    public void setType(int type) throws QueryException;
    
    public int getType() throws QueryException;
    
    public void setValue(Object value) throws QueryException;
    
    public Object getValue() throws QueryException;
    
    public String getStoredProcedureName() throws QueryException;
    
    public void setStoredProcedureName(Object storedProcedureName) throws QueryException;
    
    public void setAttributes(Object[] attributes) throws QueryException;
    
    public Object[] getAttributes() throws QueryException;
}
