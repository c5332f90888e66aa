package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Table adapter contract. Cells are addressed by row and column, and getView may be given a recycled
 * convertView.
 */
public interface TableAdapter {
    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);

    public int getRowCount();

    public int getColumnCount();

    public int getViewTypeCount();

    public int getItemViewType(int row, int column);

    public View getView(int row, int column, View convertView, ViewGroup parent);

    public int getHeight(int index);

    public int getWidth(int index);
}
