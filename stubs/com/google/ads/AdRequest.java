/*
 * Stand-in for the ad service's request, which can't be had here: it carries nothing.
 */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		/**
		 * Only NO_FILL is declared. The public AdRequest.ErrorCode also has other codes, such as
		 * NETWORK_ERROR.
		 */
		NO_FILL
	}
}
