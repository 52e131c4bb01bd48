package com.zalvedex.content.bean;

import com.zalvedex.content.video.bean.VideoMetaData;

import java.io.Serializable;

/**
 * This object contains all methods supporting video details
 */
public class Video extends Content implements Serializable {
  /**
   * the video's MetaData information
   */
  private VideoMetaData metaData;

  /**
   * the videoID of the video
   */
    private long videoId;
  
  /**
   * @return the metaData
   */
  public VideoMetaData getMetaData() {
    // This returns null until setMetaData is called.
    return metaData;
  }
  /**
   * @param metaData the metaData to set
   */
  public void setMetaData(VideoMetaData metaData) {
    this.metaData = metaData;
  }
    /**
     * @return the videoId
     */
    public long getVideoId() {
        // The videoId is a long, separate from the inherited content id.
        return videoId;
    }
    /**
     * @param videoId the videoId to set
     */
    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }
}
