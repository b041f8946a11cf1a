/*
 * Update notice carried by the initialization reply: an int code, the package name, the target
 * version, and URLs for the update and a notice page.
 */
package com.melviren.palmplesdk.model.auth;

public class UpdateMessage {
	private int updateCode;
	private String packageName;
	private String updateVersion;
	private String updateUrl;
	private String noticeUrl;

	public int getUpdateCode() {
		return updateCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getUpdateVersion() {
		return updateVersion;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}
}
