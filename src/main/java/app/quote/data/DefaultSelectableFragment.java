/*
 * Variant of IndexInfoFragment2 whose shouldHideExtras hook always returns true.
 */
package app.quote.data;

public class DefaultSelectableFragment extends IndexInfoFragment2 {

    @Override
    protected boolean shouldHideExtras() {
        return true;
    }
}
