package renvaTra.catalog;

/**
 * An industry category of the listed market: the index symbol that stands for it and the market
 * it belongs to (1 listed, otherwise OTC).
 */
public class ServiceCategory
{
    public String linkedSymbolId;
    public int market;
}
