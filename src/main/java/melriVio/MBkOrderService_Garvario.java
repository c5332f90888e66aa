package melriVio;

import jaltaNo.MBkOrderService;
import jaltaNo.OrderEventBinder;
import telbeVik.client.ServiceTelbeVik;
import telbeVik.session.SessionController;

/**
 * Service variant that swaps in its own event sink, kernel and session controller after the base
 * service has been created.
 */
public class MBkOrderService_Garvario extends MBkOrderService {

	@Override
	public void onCreate() {
		super.onCreate();
		mEventSink = new OrderEventBinder(this);
		mKernel = new ServiceTelbeVik(this);
		// Must follow the kernel's creation, or this call would hit a null kernel.
		mKernel.setCompletionListener(mTelbeVikEventsHandler);
		mTelbeVikCallbackListener = new SessionController(mTradeKernelCallbackHandler);
		initReplyTypeMap();
	}
}
