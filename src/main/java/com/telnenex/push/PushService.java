/*
 * Extends the SDK push service, but overrides onCreate with an empty body that skips super.
 */
package com.telnenex.push;

import com.galrania.sdk.service.GalraniaPushService;

public class PushService extends GalraniaPushService{

	@Override
	public void onCreate() {
	}

}
