/*
 * Empty class with no fields or methods.
 */
package telbeVik.marker;

public class Config {
}
