/*
 * Empty subclass of StkTrsRequestParams that adds no fields or behavior.
 */
package telbeVik.format.StkTrs;

public class OrderDataBase extends StkTrsRequestParams {
}
