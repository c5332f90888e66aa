/*
 * Common return type for subscription-order reply parsing; it declares no members.
 */
package telbeVik.format.SubScribeOrder;

public abstract class SubScribeOrderResBase
{
}
