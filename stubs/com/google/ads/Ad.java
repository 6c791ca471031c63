// Stand-in for the AdMob SDK's Ad (an ad service, not served by any registry): marks what delivers ads.
package com.google.ads;

public interface Ad {
}
