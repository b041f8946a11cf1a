package com.melviren.palmplesdk.model;

/**
 * What every server reply carries; the result models are parsed from the reply's JSON by field name.
 */
public class BaseResult {
	private int returnCode;
	private String returnMessage;

	public int getReturnCode() {
		return returnCode;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " returnCode : " + returnCode + " , returnMessage : " + returnMessage;
	}
}
