/*
 * Carries the text that PopupAd toasts when a request fails, such as "HTTP 404" or an exception's
 * string.
 */
package com.zaltaro.exitpop.net;

public class ErrorResponse {
	public String message;

	public ErrorResponse(String message) {
		this.message = message;
	}
}
