/*
 * Abstract class with no fields or methods of its own.
 */
package telbeVik.order.variantN;

public abstract class AbstractBaseN {
}
