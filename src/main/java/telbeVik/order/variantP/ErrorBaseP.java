/*
 * Abstract LinkStatus subclass that adds nothing and overrides nothing.
 */
package telbeVik.order.variantP;

import telbeVik.status.LinkStatus;

public abstract class ErrorBaseP extends LinkStatus{}
