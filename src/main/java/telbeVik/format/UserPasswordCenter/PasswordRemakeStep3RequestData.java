/*
 * Step 3 request fields, both defaulting to an empty string.
 */
package telbeVik.format.UserPasswordCenter;

public class PasswordRemakeStep3RequestData extends PasswordRemakeStep3RequestDataBase{
	public  String type 					= "";
	public  String verifyPassword	 	= "";
}
