/*
 * Stand-in for the ad service's request (Google Mobile Ads), not the real library: it carries
 * nothing, since the ad stand-in loads no ads.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
