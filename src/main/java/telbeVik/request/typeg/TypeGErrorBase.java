/*
 * Abstract LinkStatus subtype for TypeG errors that adds no members of its own.
 */
package telbeVik.request.typeg;

import telbeVik.status.LinkStatus;

public abstract class TypeGErrorBase extends LinkStatus {

}
