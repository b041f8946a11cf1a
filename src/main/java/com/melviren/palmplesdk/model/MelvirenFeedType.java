/*
 * The two Facebook feed targets a post can take.
 */
package com.melviren.palmplesdk.model;

public enum MelvirenFeedType {
	FEED_FACEBOOK_TO_ME, FEED_FACEBOOK_TO_MELVIREN
}
