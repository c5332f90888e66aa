/*
 * Holds one banner page: a drawable resource id and the URL opened when that page is tapped.
 */
package garvario.fragment.More;

public class BannerItem {
    public int imageResId = 0;
    public String linkUrl = null;
    public BannerItem(int imageResId, String linkUrl) {
        this.imageResId = imageResId;
        this.linkUrl = linkUrl;
    }
}
