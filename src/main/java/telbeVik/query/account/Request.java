package telbeVik.query.account;

/**
 * Named by MOBTelbeVik, which only declares a field or parameter of this type and checks it for
 * null; no factory of the kernel creates one, so the request it stands for reports NotSupport.
 */
public class Request {
}
