// Stand-in for the Facebook Audience Network SDK (not on Maven Central): only the members the app
// calls. It never serves an ad.
// The banner is an empty FrameLayout: containers can add it, and with wrap_content it measures
// to 0, so it takes no room and every screen shows its content.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public static class AdViewLoadConfigBuilder {
        public AdViewLoadConfigBuilder withAdListener(AdListener adListener) {
            return this;
        }
    }
}
