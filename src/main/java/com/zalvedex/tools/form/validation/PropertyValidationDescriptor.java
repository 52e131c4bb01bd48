package com.zalvedex.tools.form.validation;

import java.text.ParseException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This simple object can be implements as a Dictionary or as a string.
 * The dictionary version allows a hash to simplify retreival of bits
 * for validation.
 */
public class PropertyValidationDescriptor {
    
    //define global Static strings
    public  static final String PROPERTY_NAME = "propertyName";
    public static final String MIN_LENGTH = "minLength";
    public static final String MAX_LENGTH = "maxLength";
    public static final String REQUIRED = "required";
    public static final String VALIDATION_TYPE = "validationType";
    public static final String MSG_VALIDATION_ERROR = "validationError";
    public static final String MSG_MALFORMED_PROPERTY_STRING = "Error parsing property descriptor string";
    
    public  static final String PROPERTY_SEPARATOR = "!";
    
    
    //member vars
    Hashtable value = new Hashtable();
    
    public Dictionary getValue(){   return value; }
    public void setValue(Dictionary inValue) {
        //must iterate through and construct this one
        if (inValue != null) {
            Enumeration keys = inValue.keys();
            Enumeration values = inValue.elements();
            
            //now recreate the hashtable
            //	this is to ensure the inbound dictionary type which could be
            //	properties is truly a Hashtable
            value =  new Hashtable();
            
            //iterate through and fill the hashtable
            while (keys.hasMoreElements()) {
                // Keys and elements come from the same unchanged dictionary, so both enumerations
                // are assumed to yield entries in matching order.
                value.put(keys.nextElement(), values.nextElement());
            }
        }
    }
    
    public void setPropertyValue(String propertyName, String propertyValue) {
        
        // Hashtable rejects a null value, so this throws NullPointerException when propertyValue
        // is null.
        this.getValue().put(propertyName, propertyValue);
    }
    
    public String getPropertyValue(String propertyName) {
        
        return (String)this.getValue().get(propertyName);
    }
    
    
    public PropertyValidationDescriptor(){}
    
    
    /**
     *
     * input string is in format key1=value1!key2=value2....
     * @param propertiesList
     */
    public PropertyValidationDescriptor(String propertiesList) throws java.text.ParseException{
        
        //instantiate a string tokenizer using the properties list and the delimter
        StringTokenizer propertyListParser = new StringTokenizer(propertiesList, this.PROPERTY_SEPARATOR);
        
        String pair; //holds the whole key=val pair string
        int processing = 0;
        
        //iterate through the passed in string and spawn out each key/pair string
        while (propertyListParser.hasMoreTokens()) {
            pair = propertyListParser.nextToken();
            // Offset of the end of the current pair, not counting separators; used only as the
            // error position.
            processing += pair.length();
            
            //create the local prop parser by matching on the "="
            StringTokenizer propertyParser = new StringTokenizer(pair, "=");
            
            //retrieve the property name
            String propertyName;
            String value;
            
            // Exactly one "=" with text on both sides is required; "a=b=c" and "a=" are rejected,
            // and "=" inside a value is not allowed.
            if (propertyParser.countTokens() == 2) {
                propertyName = propertyParser.nextToken();
                value = propertyParser.nextToken();
            } else {
                throw new java.text.ParseException(this.MSG_MALFORMED_PROPERTY_STRING, processing);
            }
            
            
            // A repeated key keeps the last value, for example "a=1!a=2" stores 2.
            this.setPropertyValue(propertyName, value);
            
            
        }
        
        
    }
    
    
}
//end class
