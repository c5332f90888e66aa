package httpRequester.data.rank;

/**
 * One row of an after-market ranking.
 */
public class RankItem {
    public String name;
    public String price;
    public String change;
    public String rate;
}
