// Stand-in for the AdMob SDK's AdRequest (an ad service, not served by any registry): a request
// that carries nothing.
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		NO_FILL
	}
}
