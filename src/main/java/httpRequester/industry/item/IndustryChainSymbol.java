package httpRequester.industry.item;

/**
 * A stock in a company's industry chain.
 */
public class IndustryChainSymbol {
    public String name;
    public int serviceId;
    public String symbolId;
}
