/*
 * Pairs an index with a TabLayout tab; it counts as selected only while that tab exists and is
 * selected.
 */
package melreRen.ui.component.Shortcut;

import com.google.android.material.tabs.TabLayout;

public class ShortcutItem {
    private int index;
    private TabLayout.Tab tab;

    public int getIndex(){
        return index;
    }

    public Boolean isSelected(){
        return  tab != null && tab.isSelected();
    }
}
