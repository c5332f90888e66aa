/*
 * Declares a package-private ViewSizer.FitListener implementation with no members.
 */
package garvario.activity.StkTrs;

import melreRen.tools.ViewSizer;

class TableCallbackStub implements ViewSizer.FitListener {
}
