/*
 * Order service whose onCreate, after the parent setup, builds its event binder, kernel client and
 * session controller, wires the kernel reset callback, then fills the reply type map.
 */
package melriVio;

import jaltaNo.MBkOrderService;
import jaltaNo.OrderEventBinder;
import telbeVik.client.ServiceTelbeVik;
import telbeVik.session.SessionController;

public class MBkOrderService_Garvario extends MBkOrderService {

	@Override
	public void onCreate() {
		super.onCreate();
		eventSink = new OrderEventBinder(this);
		kernel = new ServiceTelbeVik(this);
		kernel.setResetCallback(kernelCallback);
		kernelListener = new SessionController(kernelEventListener);
		initReplyTypeMap();
	}
}
