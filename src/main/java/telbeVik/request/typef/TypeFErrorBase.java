/*
 * Abstract LinkStatus subtype for TypeF errors that adds no members of its own.
 */
package telbeVik.request.typef;

import telbeVik.status.LinkStatus;

public abstract class TypeFErrorBase extends LinkStatus {

}
