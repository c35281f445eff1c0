/*
 * Receives boot broadcasts for the push SDK, but the empty onReceive override ignores them.
 */
package com.telnenex.push;

import android.content.Context;
import android.content.Intent;

import com.galrania.sdk.service.PushServiceBootReceiver;

public class PushBootReceiver extends PushServiceBootReceiver{
	@Override
    public void onReceive(Context context, Intent intent) {
    }
}
