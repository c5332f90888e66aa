/*
 * Package-private abstract layer through which UrlBuilder inherits UrlFragments members such as
 * httpScheme() and asmxExt().
 */
package telbeVik.session;

import urlconst.UrlFragments;

abstract class BaseResult extends UrlFragments {
}
