package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Stand-in for the TableFixHeaders library's base adapter (not served by Maven Central): keeps the
 * observers of the table adapter contract TableAdapter, and notifyDataSetChanged tells them the data
 * changed.
 */
public abstract class BaseTableAdapter implements TableAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
