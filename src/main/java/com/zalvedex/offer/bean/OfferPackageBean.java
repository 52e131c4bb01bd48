/*
 * Holds one offer package: its form, template uri, description, expiration date and active flag,
 * the collections of offers, offer content and related packages, a relation type, a template type
 * and a promo key. Each setter stores the value it is given and each getter returns that same
 * value, so any collection passed in stays shared with the caller.
 */
package com.zalvedex.offer.bean;

import com.zalvedex.bean.BaseBean;

import java.util.Collection;
import java.util.Date;

public class OfferPackageBean extends BaseBean
{

   private String offerForm = null;
   private String offerTemplateUri = null;
   private String description = null;
   private Date expirationDate = null;
   /**
    * Starts true, so a package built with the no-argument constructor counts as active until
    * setActiveFlag(false) is called.
    */
   private boolean activeFlag = true;
   /**
    * The collections start as null rather than empty, so callers must check for null before
    * iterating.
    */
   private Collection offers = null;
   private Collection offerContent = null;
   private Collection relatedOfferPackages = null;
   private String relationType = null;
   private int templateType = 0;
   /**
    * This is a separate field from OfferBean's promotionKey, and setting one does not change the
    * other.
    */
   private String promoKey=null;

   public OfferPackageBean()
   {
    }

    public String getOfferForm()
    {
        return offerForm;
    }

    public void setOfferForm(String inOfferForm)
    {
        offerForm = inOfferForm;
    }

    public String getOfferTemplateUri()
    {
        return offerTemplateUri;
    }

    public void setOfferTemplateUri(String inOfferTemplateUri)
    {
        offerTemplateUri = inOfferTemplateUri;
    }

    public Date getExpirationDate()
    {
        return expirationDate;
    }

    public void setExpirationDate(Date inExpirationDate)
    {
        expirationDate = inExpirationDate;
    }

    public boolean getActiveFlag()
    {
        return activeFlag;
    }

    public void setActiveFlag(boolean inActiveFlag)
    {
        activeFlag = inActiveFlag;
    }

    /**
     * Returns the stored collection itself, so changes a caller makes to it are seen by this bean.
     */
    public Collection getOffers()
    {
        return offers;
    }

    public void setOffers(Collection inOffers)
    {
        offers = inOffers;
    }

    public Collection getOfferContent()
    {
        return offerContent;
    }

    public void setOfferContent(Collection inOfferContent)
    {
        offerContent = inOfferContent;
    }

    public Collection getRelatedOfferPackages()
    {
        return relatedOfferPackages;
    }

    public void setRelatedOfferPackages(Collection inRelatedOfferPackages)
    {
        relatedOfferPackages = inRelatedOfferPackages;
    }

    public String getRelationType()
    {
        return relationType;
    }

    public void setRelationType(String inRelationType)
    {
        relationType = inRelationType;
    }

    public int getTemplateType()
    {
        return templateType;
    }

    public void setTemplateType(int inTemplateType)
    {
        templateType = inTemplateType;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String inDescription)
    {
        description =  inDescription;
    }
	
	public String getPromoKey(){
		return promoKey;
	}
	public void setPromoKey(String promoKey){
		this.promoKey=promoKey;
	}



}
