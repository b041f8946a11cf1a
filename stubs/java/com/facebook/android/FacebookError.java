// Stand-in for the Facebook SDK 3.0 FacebookError.
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
