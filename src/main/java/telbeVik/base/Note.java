/*
 * Abstract holder of package-visible text that starts as an empty string.
 */
package telbeVik.base;

public abstract class Note {
    String text = "";
}
