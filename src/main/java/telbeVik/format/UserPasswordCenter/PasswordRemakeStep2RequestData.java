/*
 * Adds the type, sendType, ctel and email step 2 fields, each defaulting to an empty string.
 */
package telbeVik.format.UserPasswordCenter;

public class PasswordRemakeStep2RequestData extends PasswordRemakeStep2RequestDataBase{

	public String type			="";
	public String sendType		="";
	public String ctel			="";
	public String email			="";
}
