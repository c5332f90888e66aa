/*
 * Shows a cursor's rows in an order the user can change and hides removed rows, all without
 * touching the cursor itself. Each list position is turned into a cursor position before the call
 * goes on to CursorAdapter. mapping holds only the positions that differ from the cursor's, so a
 * missing key means "same position", and every lookup uses get(pos, pos). movePosition and remove
 * rewrite mapping and then call notifyDataSetChanged, while getSourcePosition does the reverse
 * lookup. Replacing the cursor through changeCursor or swapCursor clears both mapping and rem,
 * because their positions refer to the old cursor.
 */
package melreRen.ui.listView.DragSort;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class DragSortCursorAdapter extends androidx.cursoradapter.widget.CursorAdapter implements DragSortListView.DragSortListener {
    /**
     * List position to cursor position; entries where the two are equal are removed by
     * compactPositionMap.
     */
    private SparseIntArray mapping = new SparseIntArray();
    /**
     * Cursor positions of removed rows, each listed once; getCount subtracts its size.
     */
    private ArrayList<Integer> rem = new ArrayList();

    public DragSortCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    // drops entries that map a position onto itself
    private void compactPositionMap() {
        // Identities are collected first and deleted in a second loop, because deleting while
        // walking by index would change what later keyAt/valueAt indices point to.
        ArrayList identities = new ArrayList();
        int size = this.mapping.size();

        for(int index = 0; index < size; ++index) {
            int key = this.mapping.keyAt(index);
            int value = this.mapping.valueAt(index);
            if(key == value) {
                identities.add(Integer.valueOf(key));
            }
        }

        int count = identities.size();

        for(int index = 0; index < count; ++index) {
            this.mapping.delete(((Integer)identities.get(index)).intValue());
        }

    }

    private void resetPositions() {
        this.mapping.clear();
        this.rem.clear();
    }

    @Override
    public void drop(int from, int to) {
    }

    public int getCount() {
        // For example, a 10-row cursor with 2 removed rows reports 8.
        return super.getCount() - this.rem.size();
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        position = this.mapping.get(position, position);
        return super.getDropDownView(position, convertView, parent);
    }

    public Object getItem(int position) {
        position = this.mapping.get(position, position);
        return super.getItem(position);
    }

    public long getItemId(int position) {
        position = this.mapping.get(position, position);
        return super.getItemId(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        position = this.mapping.get(position, position);
        return super.getView(position, convertView, parent);
    }

    @Override
    public void remove(int which) {
        // Records the cursor row rather than the list position, so the contains check keeps any
        // row from being counted twice.
        int source = this.mapping.get(which, which);
        if(!this.rem.contains(Integer.valueOf(source))) {
            this.rem.add(Integer.valueOf(source));
        }

        // count already excludes the new removal. Each position from which to count-1 takes the
        // row of the next position, closing the gap. Example: 5 rows with no mapping, remove(1)
        // makes rem=[1] and count 4, then maps 1->2, 2->3, 3->4, so list positions 0..3 show rows
        // 0,2,3,4.
        int count = this.getCount();

        for(; which < count; ++which) {
            this.mapping.put(which, this.mapping.get(which + 1, which + 1));
        }

        // Drops any entry left at the first position past the new end.
        this.mapping.delete(count);
        this.compactPositionMap();
        this.notifyDataSetChanged();
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        this.resetPositions();
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        Cursor oldCursor = super.swapCursor(cursor);
        this.resetPositions();
        return oldCursor;
    }

    /**
     * Reverse lookup: returns the list position now showing the given cursor row, or -1 if that
     * row was removed, or the row itself when no entry maps onto it.
     */
    public int getSourcePosition(int varItemPosition)
    {
        //removed items are no longer listed
        if(this.rem.contains(varItemPosition)){
            return -1;
        }

        int pos = this.mapping.indexOfValue(varItemPosition);

        if(pos<0){
            return varItemPosition;
        }

        return this.mapping.keyAt(pos);
    }

    @Override
    public void movePosition(int currentPos, int futurePos)
    {
        if(currentPos==futurePos)
            return;

        // Saves the row shown at currentPos before the shifting below overwrites it.
        int tempPos = mapping.get(currentPos, currentPos);

        // Each position between the two takes the row of its neighbour on the side of currentPos.
        // Example: with no mapping, movePosition(3,1) sets 3->2 and 2->1, then 1->3, so the order
        // becomes 0,3,1,2.
        if(currentPos > futurePos){
            for(;currentPos>futurePos;currentPos--)
                mapping.put(currentPos, mapping.get(currentPos-1, currentPos-1));
        }else{                                          //currentPos < futurePos
            for(;currentPos<futurePos;currentPos++)
                mapping.put(currentPos, mapping.get(currentPos+1, currentPos+1));
        }

        mapping.put(futurePos, tempPos);
        // Removes entries that became identities, for example after a row is moved back to where
        // it started.
        compactPositionMap();
        notifyDataSetChanged();
    }

}
