/*
 * User info query fields, both defaulting to an empty string.
 */
package telbeVik.format.UserPasswordCenter;

public class UserInfoRequest extends UserInfoRequestBase {
	public String birthday  = "";
	public String type = "";
}
