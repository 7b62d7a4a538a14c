package com.belsavik.telecom.zawajcom.vending.billing;

/**
 * The outcome of an in-app billing operation: a response code and a message. IabException carries
 * one.
 */
public class IabResult
{
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public String getMessage() { return mMessage; }
}
