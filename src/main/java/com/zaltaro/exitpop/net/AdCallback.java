package com.zaltaro.exitpop.net;

/** Gets an AdResponse or an ErrorResponse, on the thread that made the request. */
public interface AdCallback {
	void onResult(Object obj);
}
