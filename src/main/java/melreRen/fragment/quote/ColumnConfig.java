package melreRen.fragment.quote;

import java.util.ArrayList;
import java.util.HashMap;

import app.order.SingleFieldItem;

/**
 * A quote grid layout: the catalogue of columns by column number, the default order, the active
 * (shown) order of column numbers, and the fixed symbol column on the left. Positions passed to
 * getColumn and getColumnType are positions in the active order.
 */
public class ColumnConfig
{
    private HashMap<Integer, T_StockGridQuoteColumn> columns = new HashMap<Integer, T_StockGridQuoteColumn>();
    private ArrayList<SingleFieldItem> defaultOrder = new ArrayList<SingleFieldItem>();
    private ArrayList<SingleFieldItem> activeOrder = new ArrayList<SingleFieldItem>();
    private T_StockGridQuoteColumn fixedColumn = null;

    public HashMap<Integer, T_StockGridQuoteColumn> getColumns()
    {
        return columns;
    }

    public void setColumns(HashMap<Integer, T_StockGridQuoteColumn> columns)
    {
        this.columns = columns;
    }

    public ArrayList<SingleFieldItem> getDefaultOrder()
    {
        return defaultOrder;
    }

    public void setDefaultOrder(ArrayList<SingleFieldItem> defaultOrder)
    {
        this.defaultOrder = defaultOrder;
    }

    public int getDefaultOrderCount()
    {
        return defaultOrder.size();
    }

    /** A copy of the default order, to become the active order. */
    public ArrayList<SingleFieldItem> getDefaultFields()
    {
        return new ArrayList<SingleFieldItem>(defaultOrder);
    }

    public void setActiveOrder(ArrayList<SingleFieldItem> activeOrder)
    {
        this.activeOrder = activeOrder;
    }

    public void setFields(ArrayList<SingleFieldItem> fields)
    {
        setActiveOrder(fields);
    }

    public ArrayList<SingleFieldItem> getFields()
    {
        return activeOrder;
    }

    public int getFieldCount()
    {
        return activeOrder.size();
    }

    /** The number of shown columns. */
    public int getColumnCount()
    {
        return activeOrder.size();
    }

    /** The column number shown at position. */
    public int getColumnType(int position)
    {
        return activeOrder.get(position).getColNo();
    }

    public int getDisplayType(int position)
    {
        return getColumnType(position);
    }

    /** The column shown at position, or null when the catalogue lacks its number. */
    public T_StockGridQuoteColumn getColumn(int position)
    {
        return columns.get(getColumnType(position));
    }

    public T_StockGridQuoteColumn getFixedColumn()
    {
        return fixedColumn;
    }

    public void setFixedColumn(T_StockGridQuoteColumn fixedColumn)
    {
        this.fixedColumn = fixedColumn;
    }

    public T_StockGridQuoteColumn getLeftColumn()
    {
        return fixedColumn;
    }

    public T_StockGridQuoteColumn getSymbolColumn()
    {
        return fixedColumn;
    }
}
