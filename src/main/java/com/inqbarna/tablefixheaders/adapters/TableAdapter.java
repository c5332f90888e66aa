package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Table adapter contract. Cells are addressed by row and column, and b may be given a recycled
 * convertView.
 */
public interface TableAdapter {
    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);

    public int a();

    public int d();

    public int getViewTypeCount();

    public int c(int row, int column);

    public View b(int row, int column, View convertView, ViewGroup parent);

    public int e(int index);

    public int f(int index);
}
