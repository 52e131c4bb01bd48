/*
 * Carries an outcome id together with the ids of the template, offer and content tied to it. All
 * four are nullable Integer properties that start as null. The class defines no equals or
 * hashCode, so two instances are equal only when they are the same object.
 */
package com.zalvedex.personalization.bean;

/**
 * Outcome represents a particular piece of content to be displayed as a result
 * of a targeting selection.
 *
 */
public class OutcomeBean
{
   /**
    * Null stands for a value not yet assigned, and every setter here accepts null as well.
    */
   private Integer outcomeId = null;
   private Integer templateId = null;
   private Integer offerId = null;
   private Integer contentId = null;

   public Integer getContentId ()
   {
      return contentId;
   }

   public Integer getOfferId ()
   {
      return offerId;
   }

   public Integer getOutcomeId ()
   {
      return outcomeId;
   }

   public Integer getTemplateId ()
   {
      return templateId;
   }

   public void setContentId (Integer contentId)
   {
      this.contentId = contentId;
   }

   public void setOfferId (Integer offerId)
   {
      this.offerId = offerId;
   }

   public void setOutcomeId (Integer outcomeId)
   {
      this.outcomeId = outcomeId;
   }

   public void setTemplateId (Integer templateId)
   {
      this.templateId = templateId;
   }

}
