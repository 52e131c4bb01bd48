package com.zalvedex.content.video.bean;

import java.io.Serializable;

/**
 * The meta data of a video (Video.metaData); nothing reads its fields yet.
 */
public class VideoMetaData implements Serializable {
}
