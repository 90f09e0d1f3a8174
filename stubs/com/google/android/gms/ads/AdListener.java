/*
 * Stand-in for the ad service's listener (Google Mobile Ads), not the real library: the ad
 * stand-in never loads an ad, so no callback is ever made.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
