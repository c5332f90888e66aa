/*
 * Starts, stops and binds MBkOrderService_Garvario for a caller's Context; onRelease performs the
 * bind and stores its result in the inherited connected flag.
 */
package melriVio;

import android.content.Context;
import android.content.Intent;

import jaltaNo.OrderServiceBinder;
import util.log.Logger;

public class OrderServiceConnection extends OrderServiceBinder {

	@Override
	public void onRelease(Context context) {
		// A null context is logged and the method returns early, leaving connected as it was.
		if (context == null) {
			Logger.warn("RDLOG",
					"[MBkOrderServiceConnection][bindMBkOrderService] context NULL");
			return;
		}
		connected = context.bindService(new Intent(context, MBkOrderService_Garvario.class),
				connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onStart(Context context) {
		context.startService(new Intent(context, MBkOrderService_Garvario.class));
	}

	@Override
	public void onStop(Context context) {
		context.stopService(new Intent(context, MBkOrderService_Garvario.class));
	}

}
