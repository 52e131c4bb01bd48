package com.zalvedex.sweeps;

import java.util.Date;

/**
 * Plain holder for one daily winner row. Values are stored and returned as given, with no checks;
 * the Date fields keep the caller's instance, so changing that Date later also changes this
 * object.
 */
public class SweepsDailyWinners
{
    private int sepId;
    private Date createDate;
    private Date winTime;
    private int spItemId;
    /**
     * Kept as a String and never interpreted here, so any value the caller supplies is stored
     * unchanged.
     */
    private String awarded;
    /**
     * @return Returns the awarded.
     */
    public String getAwarded()
    {
        return awarded;
    }
    /**
     * @param awarded The awarded to set.
     */
    public void setAwarded(String awarded)
    {
        this.awarded = awarded;
    }
    /**
     * @return Returns the createDate.
     */
    public Date getCreateDate()
    {
        return createDate;
    }
    /**
     * @param createDate The createDate to set.
     */
    public void setCreateDate(Date createDate)
    {
        this.createDate = createDate;
    }
    /**
     * @return Returns the sepId.
     */
    public int getSepId()
    {
        return sepId;
    }
    /**
     * @param sepId The sepId to set.
     */
    public void setSepId(int sepId)
    {
        this.sepId = sepId;
    }
    /**
     * @return Returns the spItemId.
     */
    public int getSpItemId()
    {
        return spItemId;
    }
    /**
     * @param spItemId The spItemId to set.
     */
    public void setSpItemId(int spItemId)
    {
        this.spItemId = spItemId;
    }
    
    /**
     * @return Returns the winTime.
     */
    public Date getWinTime()
    {
        return winTime;
    }
    
    /**
     * @param winTime The winTime to set.
     */
    public void setWinTime(Date winTime)
    {
        this.winTime = winTime;
    }
    
}
