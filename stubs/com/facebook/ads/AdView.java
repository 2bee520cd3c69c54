/*
 * Stand-in for the Facebook Audience Network banner view (an ad service, not rebuilt here).
 * It only reserves the banner's space and shows a plain grey slot once loadAd is called.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (adSize.getWidth() * density), widthMeasureSpec),
                resolveSize((int) (adSize.getHeight() * density), heightMeasureSpec));
    }

    public void loadAd() {
        setBackgroundColor(Color.LTGRAY);
    }
}
