// Stand-in for Facebook Audience Network's banner AdView (an ad service, not rebuilt here): an empty
// view that fetches and shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
