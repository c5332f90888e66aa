package com.inqbarna.tablefixheaders;

/**
 * Stand-in for the row listener of the app's modified TableFixHeaders library, which is not served
 * by Maven Central. TableFixHeaders calls onRowClick with the body row that a tap hit, when no cell
 * view took the tap itself.
 */
public interface OnRowClickListener {
    void onRowClick(int row);
}
