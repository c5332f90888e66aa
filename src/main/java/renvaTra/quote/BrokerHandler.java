package renvaTra.quote;

/**
 * The symbol-list cache BrokerSettings.createBrokerHandler gives every broker id but 16: the plain
 * QuoteCache rules, with no timed keys.
 */
public class BrokerHandler extends QuoteCache
{
    @Override
    protected void initTables()
    {
    }

    @Override
    protected void initSubscriptions()
    {
    }
}
