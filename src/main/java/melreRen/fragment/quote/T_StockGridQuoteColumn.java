package melreRen.fragment.quote;

/**
 * One column of a quote grid: its title, design width, text colour, where a click and a long
 * click on a cell lead, whether the grid may sort by it, and whether its cells are fitted to the
 * column width.
 */
public class T_StockGridQuoteColumn
{
    /** Where a click on a cell leads. */
    public enum E_StockGridQuoteColumnGoto
    {
        GRID_QUOTE_COL_GOTO_ORDER,
        GRID_QUOTE_COL_GOTO_OVERVIEW,
        GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo
    }

    /** The order side a click on a cell opens. */
    public enum E_StockGridQuoteColumnBSType
    {
        GRID_QUOTE_COL_BSTYPE_NONE,
        GRID_QUOTE_COL_BSTYPE_BUY,
        GRID_QUOTE_COL_BSTYPE_SELL
    }

    private final String title;
    private final int width;
    private final int color;
    private final E_StockGridQuoteColumnGoto clickGoto;
    private final E_StockGridQuoteColumnGoto longClickGoto;
    private final boolean sortable;
    private final boolean fit;

    public T_StockGridQuoteColumn(String title, int width, int color,
                                  E_StockGridQuoteColumnGoto clickGoto,
                                  E_StockGridQuoteColumnGoto longClickGoto,
                                  boolean sortable, boolean fit)
    {
        this.title = title;
        this.width = width;
        this.color = color;
        this.clickGoto = clickGoto;
        this.longClickGoto = longClickGoto;
        this.sortable = sortable;
        this.fit = fit;
    }

    public String getTitle()
    {
        return title;
    }

    public int getWidth()
    {
        return width;
    }

    public int getColor()
    {
        return color;
    }

    public int getTextColor()
    {
        return color;
    }

    public E_StockGridQuoteColumnGoto getClickGoto()
    {
        return clickGoto;
    }

    public E_StockGridQuoteColumnGoto getGotoType()
    {
        return clickGoto;
    }

    public E_StockGridQuoteColumnGoto getLongClickGoto()
    {
        return longClickGoto;
    }

    public boolean isSortable()
    {
        return sortable;
    }

    public boolean isVisible()
    {
        return fit;
    }

    public boolean needsFit()
    {
        return fit;
    }
}
