// Stand-in for the ad banner of the Google Mobile Ads library, which no registry here serves.
// It takes the place of the banner in layout/main and loads and shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	/** A standard banner's height; the stand-in takes no more room than the banner would. */
	private static final int BANNER_HEIGHT_DP = 50;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int banner = Math.round(BANNER_HEIGHT_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(banner, heightMeasureSpec));
	}

	public void loadAd(AdRequest request) {
	}
}
