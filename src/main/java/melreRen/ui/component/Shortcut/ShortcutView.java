/*
 * A TabLayout that sets a minimum tab width so that one screen width holds the style's column
 * count of tabs, and that matches ShortcutItem entries to its tabs by list position. Both
 * constructors create the scaler, the style and the item list before they adjust the width,
 * because that step reads the scaler and the style.
 */
package melreRen.ui.component.Shortcut;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

import util.log.Logger;
import app.layout.ScreenScaler;

public class ShortcutView extends TabLayout {
    private ScreenScaler scaler = null;
    private ShortcutStyle style = null;
    private  ArrayList<ShortcutItem> items = null;
    public ShortcutView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        scaler = ScreenScaler.getInstance(context);
        style = new ShortcutStyle();
        items  = new ArrayList<ShortcutItem>();
        adjustTabMinWidth();
    }

    public ShortcutView(final Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        scaler = ScreenScaler.getInstance(context);
        style = new ShortcutStyle();
        items  = new ArrayList<ShortcutItem>();
        adjustTabMinWidth();
    }

    /**
     * Writes TabLayout's private minimum tab width field by reflection; for example, a 1080 px
     * wide screen with 5 columns gives 216 px. If the field is absent or can't be accessed, the
     * exception is logged and the default minimum stays.
     */
    private void adjustTabMinWidth() {
        int tabWidth=scaler.getMetrics2().widthPixels/style.getColumnCount();
        try {
            //mTabMinWidth
            Field field = TabLayout.class.getDeclaredField("mTabMinWidth");
            field.setAccessible(true);
            field.set(this, tabWidth);
        } catch (NoSuchFieldException e) {
            Logger.logException("RDLog:", e);
        } catch (IllegalAccessException e) {
            Logger.logException("RDLog:", e);
        }
    }


    /**
     * Returns the first item whose tab is selected, or null when none is selected or the list is
     * empty.
     */
    public ShortcutItem getSelectedShortItem(){
        for(int i=0; i<items.size();i++){
            ShortcutItem item=items.get(i);
            if(item.isSelected()){
                return item;
            }
        }
        return null;
    }

    public ShortcutStyle getShortcutStyle(){
        return style;
    }

    /**
     * Item i is paired with tab i by position. The tab whose item's index equals the argument gets
     * full opacity and every other tab gets half, so each tab must have a custom view.
     */
    public void setCurrentItem(int index){
        for(int i=0; i<items.size();i++){
            ShortcutItem item=items.get(i);
            TabLayout.Tab tab=getTabAt(i);
            if(index==item.getIndex()){
                tab.getCustomView().setAlpha(1.0f);
            }else{
                tab.getCustomView().setAlpha(0.5f);
            }

        }
    }

}
