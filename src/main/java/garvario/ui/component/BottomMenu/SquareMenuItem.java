package garvario.ui.component.BottomMenu;

/**
 * One button of the bottom SquareMenu: its icon, the icon shown while pressed or selected, its
 * title and the menu id it stands for.
 */
public class SquareMenuItem
{
    public int iconResId;
    public int highlightResId;
    public String title;
    public int menuId;

    public SquareMenuItem(int iconResId, int highlightResId, String title, int menuId)
    {
        this.iconResId = iconResId;
        this.highlightResId = highlightResId;
        this.title = title;
        this.menuId = menuId;
    }
}
