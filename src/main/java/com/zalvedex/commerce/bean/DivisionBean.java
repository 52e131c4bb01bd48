/*
 * Holds one division's id, name, description and default message as plain fields with getters and
 * setters; DivisionManager's Hibernate query and load return instances of this class.
 */
package com.zalvedex.commerce.bean;

public class DivisionBean {
    /**
     * A primitive int, so an unset id reads as 0 rather than null.
     */
    private int divisionId;
    private String name;
    private String description;
    private String defaultMessage;

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public String getDescription() {
        return description;
    }
    
    public int getDivisionId() {
        return divisionId;
    }
    
    public String getName() {
        return name;
    }
    
    public void setDefaultMessage(String string) {
        defaultMessage = string;
    }

    public void setDescription(String string) {
        description = string;
    }

    public void setDivisionId(int i) {
        divisionId = i;
    }

    public void setName(String string) {
        name = string;
    }

}
