// Stand-in for Google Mobile Ads' AdView: no banner is ever shown.
package com.google.android.gms.ads;

public class AdView {
	public void destroy() {
	}
}
