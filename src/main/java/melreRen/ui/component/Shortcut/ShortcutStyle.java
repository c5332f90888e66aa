/*
 * Holds the column count that sets the width of the shortcut tabs, fixed at five.
 */
package melreRen.ui.component.Shortcut;

public class ShortcutStyle {
    private int columnCount;
    public ShortcutStyle(){
        columnCount = 5;
    }
    public int getColumnCount(){
        return columnCount;
    }
}
