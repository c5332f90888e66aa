/*
 * Adds to CertPair the certificate task to run and a birth date.
 */
package telbeVik.format.UserCert;

public class CertRequest extends CertPair {
    public UserCertRes_Garvario.E_CertTask task;
    public String birthDate = "";
}
