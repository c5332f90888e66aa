/*
 * Empty common base type for parsed response nodes such as ItemList and SOffResponse, and the type
 * Listener callbacks receive.
 */
package telbeVik.session.model;

public class BaseNode {
}
