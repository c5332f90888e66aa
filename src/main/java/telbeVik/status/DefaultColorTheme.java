/*
 * Subclass that adds nothing and passes both arguments to ColorTheme.
 */
package telbeVik.status;

public class DefaultColorTheme extends ColorTheme {
    public DefaultColorTheme(String name, String colorCode) {
        super(name, colorCode);
    }
}
