package renvaTra.quote;

/**
 * The symbol-list cache BrokerSettings.createBrokerHandler gives broker id 16; no rule of its own is
 * known, so it keeps BrokerHandler's.
 */
public class AltBrokerHandler extends BrokerHandler
{
}
