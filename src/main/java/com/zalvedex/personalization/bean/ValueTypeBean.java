package com.zalvedex.personalization.bean;

import java.io.Serializable;

/**
 * The value type of a marketing attribute, named by the Java class its values are read as.
 */
public class ValueTypeBean implements Serializable
{
   /**
    * An Integer, so it is null until assigned, unlike the int ids elsewhere.
    */
   private Integer valueTypeId;
   private String valueTypeName;
   /**
    * A class name held as text. Nothing here loads or checks it.
    */
   private String javaClassName;

   public Integer getValueTypeId()
   {
      return valueTypeId;
   }

   public void setValueTypeId(Integer valueTypeId)
   {
      this.valueTypeId = valueTypeId;
   }

   public String getValueTypeName()
   {
      return valueTypeName;
   }

   public void setValueTypeName(String valueTypeName)
   {
      this.valueTypeName = valueTypeName;
   }

   public String getJavaClassName()
   {
      return javaClassName;
   }

   public void setJavaClassName(String javaClassName)
   {
      this.javaClassName = javaClassName;
   }
}
