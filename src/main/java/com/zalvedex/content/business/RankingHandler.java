package com.zalvedex.content.business;

import com.zalvedex.content.dao.RankingManager;

import java.util.Map;

/**
 * Business access to the ratings of content, through RankingManager.
 */
public class RankingHandler {
	/**
	 * Created eagerly at class load. The handler has no other state, so one instance serves every
	 * caller.
	 */
	private static final RankingHandler INSTANCE = new RankingHandler();

	public static RankingHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * The average grades of a content item on a site, as a map from characteristic group id to a
	 * list of Grade; a null group id asks for every group.
	 */
	public Map getRatingForContent(int contentId, int siteId, Integer ratingCharacteristicGroupId) throws Exception {
		// Passes every argument through unchanged, a null group id included.
		return RankingManager.getRatingForContent(contentId, siteId, ratingCharacteristicGroupId);
	}
}
