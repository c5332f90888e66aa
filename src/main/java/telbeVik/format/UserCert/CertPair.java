/*
 * Abstract holder for a name and a value string, both empty by default.
 */
package telbeVik.format.UserCert;

public abstract class CertPair {
		
	public String name = "";
	public String value = "";
}
