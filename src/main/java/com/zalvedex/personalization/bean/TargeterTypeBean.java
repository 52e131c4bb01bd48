/*
 * Describes a kind of targeter by name, description and a Java class name, plus a numeric id.
 * Values are stored exactly as given. Nothing in this class loads or checks the class name, and
 * toString prints only the id.
 */
package com.zalvedex.personalization.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A TargeterType just has details of the class, name, description etc.
 * 
 * 
 */
public class TargeterTypeBean implements Serializable
{
   private Integer targeterTypeId;
   private String targeterTypeName;
   private String description;
   private String javaClassName;

   /** full constructor */
   public TargeterTypeBean(String targeterTypeName, String description,
         String javaClassName)
   {
      // The full constructor leaves targeterTypeId null, so it has to be supplied through
      // setTargeterTypeId.
      this.targeterTypeName = targeterTypeName;
      this.description = description;
      this.javaClassName = javaClassName;
   }

   /** default constructor */
   public TargeterTypeBean()
   {
   }
   
   public String getTargeterTypeName()
   {
      return targeterTypeName;
   }

   public void setTargeterTypeName(String targeterTypeName)
   {
      this.targeterTypeName = targeterTypeName;
   }

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   public String getJavaClassName()
   {
      return javaClassName;
   }

   public void setJavaClassName(String javaClassName)
   {
      this.javaClassName = javaClassName;
   }

   public String toString()
   {
      // Only the id is printed, so a bean made with the full constructor prints a null id until
      // setTargeterTypeId is called.
      return new ToStringBuilder(this).append("id", getTargeterTypeId())
            .toString();
   }

   public Integer getTargeterTypeId()
   {
      return targeterTypeId;
   }

   public void setTargeterTypeId(Integer targeterTypeId)
   {
      this.targeterTypeId = targeterTypeId;
   }

}
