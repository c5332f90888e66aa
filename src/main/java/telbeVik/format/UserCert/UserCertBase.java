package telbeVik.format.UserCert;

/**
 * Type under which a user's certificate is handed to the request builders; they cast it to
 * UserCertRes_Garvario to sign.
 */
public abstract class UserCertBase {
}
