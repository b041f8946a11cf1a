// Stand-in for the Facebook SDK 3.0 HttpMethod.
package com.facebook;

public enum HttpMethod {
	GET, POST
}
