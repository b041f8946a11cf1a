// Stand-in for the Facebook SDK 3.0 AccessTokenSource.
package com.facebook;

public enum AccessTokenSource {
	FACEBOOK_APPLICATION_NATIVE
}
