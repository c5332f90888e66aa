/*
 * Starts MBkService (as a foreground service from Android O on) and binds to it with auto-create.
 * Once connected, it registers the BrokerListener on the service's dispatcher and hands the
 * returned session to the ConnectionListener as both its query and its callback interface. unbind
 * reverses this: it notifies the client, deregisters the listener and drops both references before
 * unbinding. The started and bound flags keep stopService and unbind from acting when nothing was
 * started or bound.
 */
package renvaTra;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import util.log.Logger;
import renvaTra.broker.BrokerCallbacks;
import renvaTra.broker.BrokerQueries;
import renvaTra.broker.BrokerServiceApi;
import renvaTra.events.BrokerListener;

/**
 * Starts, binds, unbinds and stops {@link MBkService}.
 */
public class BrokerConnector {
	private ConnectionListener listener;
	private BrokerListener params;
	private BrokerEventDispatcher brokerService;
	private BrokerServiceApi session;
	private boolean started = false;
	private boolean bound = false;

	public BrokerConnector(BrokerListener listener, ConnectionListener client) {
		this.params = listener;
		this.listener = client;
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast only succeeds when the binder is the dispatcher object itself, which
			// requires the service to run in this process.
			BrokerConnector.this.brokerService = (BrokerEventDispatcher) service;
			session = brokerService.addListener(params); 
			listener.onConnected(session, session);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {}
	};

	public interface ConnectionListener {
		public void onConnected(BrokerQueries query, BrokerCallbacks proxy);

		public void onDisconnected();
	}

	public void bind(Context context) {
		if (context == null) {
			Logger.log("RDLog", "bind service with null context");
		} else {
			// bound records whether Android accepted the binding, so unbind calls unbindService
			// only after a successful bind.
			bound = context.bindService(new Intent(context, MBkService.class),
					connection, Context.BIND_AUTO_CREATE);
			started = true;
		}
	}

	public void startService(Context context) {
		// From Android O on, startForegroundService is required here, and the started service must
		// then promptly call startForeground.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Intent service = new Intent(context, MBkService.class);
			service.putExtra("SERVICE_KEY", 6214);
			context.startForegroundService(service);
		} else {
			context.startService(new Intent(context, MBkService.class));
		}
		started = true;
	}

	public void stopService(Context context) {
		if (started) {
			if (context.stopService(new Intent(context, MBkService.class)))
				started = false;
		}
	}

	public void unbind(Context context) {
		if (brokerService != null) {
			listener.onDisconnected();
			brokerService.removeListener(params);
			session = null;
			brokerService = null;
		}
		if (bound) {
			// When context is null, bound stays true so a later call can still unbind.
			if (context == null) {
				Logger.log("RDLog", "unbind service with null context");
			} else {
				context.unbindService(connection);
				bound = false;
			}
		}
	}
}
