/*
 * Holds one company's related stocks in three lists. Each list is created empty, so RelationLoader
 * can append rows without null checks, and a group with no rows stays an empty list.
 */
package httpRequester.industry.item;

/**
 * A company's industry chain: competitors, suppliers and customers.
 */
public class IndustryChainInfo {
    public java.util.ArrayList<IndustryChainSymbol> competitors = new java.util.ArrayList<IndustryChainSymbol>();
    public java.util.ArrayList<IndustryChainSymbol> suppliers = new java.util.ArrayList<IndustryChainSymbol>();
    public java.util.ArrayList<IndustryChainSymbol> customers = new java.util.ArrayList<IndustryChainSymbol>();
}
