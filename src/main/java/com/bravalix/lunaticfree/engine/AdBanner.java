/*
 * Puts one banner ad view into the container with id my_ad_mob inside the given layout, then
 * switches it between shown and hidden. initAd must run first, because hideAd, showAd and
 * destroyAd all use the static adView it creates. Calling initAd again adds a further view and
 * replaces that reference.
 */
package com.bravalix.lunaticfree.engine;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bravalix.lunaticfree.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public final class AdBanner {
    static AdView adView;

    public static void hideAd()
    {
        // GONE rather than INVISIBLE, so the hidden banner takes no layout space.
        adView.setVisibility(View.GONE);
    }

    public static void initAd(Context context, LinearLayout linearlayout)
    {
        LinearLayout linearlayout1 = (LinearLayout)linearlayout.findViewById(R.id.my_ad_mob);
        // The context is cast to Activity, so initAd throws ClassCastException for any other kind
        // of Context.
        adView = new AdView((Activity)context, AdSize.a, "YOUR_AD_UNIT_ID");
        linearlayout1.addView(adView);
        adView.loadAd(new AdRequest());
        adView.setVisibility(View.VISIBLE);
        linearlayout1.setVisibility(View.VISIBLE);
    }

    public static void showAd()
    {
        adView.setVisibility(View.VISIBLE);
    }

    public static void destroyAd()
    {
        adView.a();
    }
}
