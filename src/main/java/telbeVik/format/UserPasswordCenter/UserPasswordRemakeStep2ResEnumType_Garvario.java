/*
 * Names the step 2 reply fields that PasswordRemakeStep2Response.setResponseField switches on.
 */
package telbeVik.format.UserPasswordCenter;

public enum UserPasswordRemakeStep2ResEnumType_Garvario {
	errorcode,
	errormsg,
	expiredate,
	idno
}
