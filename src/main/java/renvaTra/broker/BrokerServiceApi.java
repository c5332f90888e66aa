package renvaTra.broker;

/**
 * What MBkService offers its bound clients; BrokerConnector hands the same object out as the
 * query and the request side.
 */
public interface BrokerServiceApi extends BrokerQueries, BrokerCallbacks
{
}
