package telbeVik.query.agreement;

/**
 * The agreement request handler MOBTelbeVik checks before an agreement query; no factory of the
 * kernel creates one, so the check reports NotSupport.
 */
public abstract class AgreementFormat {

	public abstract int getFunctionCode();
}
