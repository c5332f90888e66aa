/*
 * Abstract LinkStatus subtype for TypeI errors that adds no members of its own.
 */
package telbeVik.request.typei;

import telbeVik.status.LinkStatus;

public abstract class TypeIErrorBase extends LinkStatus {
}
