package jaltaNo;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import util.log.Logger;

/**
 * Lifecycle of a binding to the order service. A subclass decides when to bind and sets connected;
 * this class registers the callbacks and hands out the session.
 */
public
abstract
class OrderServiceBinder
{

	public interface OrderServiceListener
	{

		public void onServiceReady ();

		public void onSessionAcquired (OrderApi orderApi);

	}

	public
	abstract
	void onStart (Context context);

	public
	abstract
	void onStop (Context context);

	// Called by shutdown after the service has been disconnected

	public
	abstract
	void onRelease (Context context);

	/**
	 * disconnect unbinds only while this is true and then clears it, so a repeated disconnect or
	 * shutdown does not unbind a second time.
	 */
	protected boolean connected = false;

	public
	void shutdown(Context context)
	{
		// Disconnect runs first, so onRelease sees the binder and session already cleared and the
		// service unbound.
		disconnect(context);

		onRelease(context);
	}

	public
	void disconnect (Context context)
	{

		// Unregister the callbacks from the service binder

		if (null != serviceBinder)
		{
			listener.onServiceReady();

			serviceBinder.removeListener(callbacks);

			// The session from addListener is dropped with the binder; a new one is obtained on
			// the next onServiceConnected.
			orderApi = null;

			serviceBinder = null;

		}

		// Disconnect from mBkOrderService

		if (connected)
		{
			context.unbindService(connection);

			connected = false;
		}

	}

	// Remote Object that creates Session

	private OrderEventBinder serviceBinder;

	private OrderApi orderApi;

	private OrderCallbacks callbacks;

	private OrderServiceListener listener;

	// Connection Object

	protected ServiceConnection connection = new ServiceConnection ()
	{

		// Fires After Service is Attached to Application

		@Override
		public
		void onServiceConnected(ComponentName className, IBinder service)
		{

			Logger.log("MBkOrderServiceConnection", " onServiceConnected( " + callbacks.toString() + " )");

			// The bound service must return an OrderEventBinder from onBind; any other IBinder
			// throws ClassCastException here.
			serviceBinder = (OrderEventBinder) service;

			// Register the listener by the binder object

			orderApi = serviceBinder.addListener(callbacks);

			// Hand the session over to the listener

			listener.onSessionAcquired(orderApi);

		}

		// Has No Use

		@Override
		public
		void onServiceDisconnected(ComponentName className)
		{

		}

	};

	/**
	 * Must be called before the connection fires, because onServiceConnected dereferences both
	 * callbacks and listener.
	 */
	public
	void attach (OrderCallbacks callbacks, OrderServiceListener listener)
	{
		this.callbacks = callbacks;

		this.listener = listener;
	}

}
