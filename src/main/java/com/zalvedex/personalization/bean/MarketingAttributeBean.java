/*
 * Holds one marketing attribute as plain mutable properties: its numeric id, its name and the
 * ValueTypeBean for its values. No setter checks its input.
 */
package com.zalvedex.personalization.bean;

public class MarketingAttributeBean
{
   /**
    * This id is a primitive int, so an unset id reads as 0 rather than null, unlike the Integer
    * ids in the other beans.
    */
   private int marketingAttributeId;
   private ValueTypeBean valueType;
   private String marketingAttributeName;

   public int getMarketingAttributeId ()
   {
      return marketingAttributeId;
   }

   public void setMarketingAttributeId (int marketingAttributeId)
   {
      this.marketingAttributeId = marketingAttributeId;
   }

   public ValueTypeBean getValueType ()
   {
      return valueType;
   }

   public void setValueType (ValueTypeBean valueType)
   {
      this.valueType = valueType;
   }

   public String getMarketingAttributeName ()
   {
      return marketingAttributeName;
   }

   public void setMarketingAttributeName (String value)
   {
      this.marketingAttributeName = value;
   }

}
