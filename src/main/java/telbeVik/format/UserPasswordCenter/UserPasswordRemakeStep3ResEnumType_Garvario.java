/*
 * Names the step 3 reply fields that PasswordRemakeStep3Response.setResponseField switches on.
 */
package telbeVik.format.UserPasswordCenter;

public enum UserPasswordRemakeStep3ResEnumType_Garvario {
	errorcode,
	errormsg,
	idno
}
