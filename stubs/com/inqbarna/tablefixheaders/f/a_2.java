package com.inqbarna.tablefixheaders.f;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Stand-in for the TableFixHeaders library's base adapter (not served by Maven Central): keeps the
 * observers of the table adapter contract b_2, and g() tells them the data changed.
 */
public abstract class a_2 implements b_2 {
    private final DataSetObservable observable = new DataSetObservable();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /** notifyDataSetChanged */
    public void g() {
        observable.notifyChanged();
    }
}
