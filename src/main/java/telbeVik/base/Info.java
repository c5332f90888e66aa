/*
 * Plain holder of public title and summary text, passed to BaseItem.describe.
 */
package telbeVik.base;

public abstract class Info {
    public String title;
    public String summary;
}
