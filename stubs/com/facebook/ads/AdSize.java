// Stand-in for the Facebook Audience Network SDK (not on Maven Central): only the members the app
// calls. It never serves an ad.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
