/*
 * Connects an OrderView to an order service binder. The constructor attaches the UI callbacks and
 * this presenter as the binder's listener, and the lifecycle calls forward to the binder with the
 * last context given to start or connect. When the binder reports a session, the view receives the
 * interface and then initView; on onServiceReady the base disconnects, the view is released and
 * the interface is cleared.
 */
package torbeVex.base;

import android.content.Context;

import util.log.Logger;

import jaltaNo.OrderApi;
import jaltaNo.OrderCallbacks;
import jaltaNo.OrderServiceBinder;

import melreRen.base.MBkPresenter;

import renvaTra.events.BrokerListener;

public class OrderPresenter extends MBkPresenter implements OrderServiceBinder.OrderServiceListener {

    private OrderView view;
    private OrderServiceBinder orderService;

    public OrderPresenter(BrokerListener eventListener, OrderCallbacks uiCallbacks, OrderView view, OrderServiceBinder orderService) {
        super(eventListener, view);
        this.view = view;
        this.orderService = orderService;
        if (null != orderService) {
            orderService.attach(uiCallbacks, this);
        }
    }

    public interface OrderView extends MBkPresenter.PresenterCallback {
        void initView();

        void setOnMBkOrderServiceInterface(OrderApi serviceListener);

        void releaseView();
    }

    @Override
    public void onSessionAcquired(OrderApi serviceListener) {
        view.setOnMBkOrderServiceInterface(serviceListener);
        view.initView();
        // super.connect bypasses this class's connect override, so the binder's onRelease is not
        // called here.
        super.connect(context);
    }

    @Override
    public void onServiceReady() {
        super.disconnect();
        // releaseView comes before the interface is cleared, so onReleaseView can still use it.
        view.releaseView();
        view.setOnMBkOrderServiceInterface(null);
    }

    @Override
    public void connect(Context context) {
        this.context = context;
        OrderServiceBinder orderService = this.orderService;
        if (null != orderService) {
            orderService.onRelease(context);
        }
    }

    @Override
    public void start(Context context) {
        super.start(context);
        this.context = context;
        OrderServiceBinder orderService = this.orderService;
        if (null != orderService) {
            orderService.onStart(context);
        }
    }

    @Override
    public void stop() {
        super.stop();
        //stop Order
        if (null != orderService) {
            Logger.log("RDLOG", "====================== Order Service stop ======================");
            orderService.onStop(context);
        }
    }

    @Override
    public void disconnect() {
        OrderServiceBinder orderService = this.orderService;
        if (null != orderService) {
            orderService.disconnect(context);
        }
    }
}
