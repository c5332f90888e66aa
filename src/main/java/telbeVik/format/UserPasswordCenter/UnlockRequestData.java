/*
 * birthday has no default, so it stays null unless the caller sets it.
 */
package telbeVik.format.UserPasswordCenter;

public class UnlockRequestData extends UnlockRequestDataBase{

	public String birthday;
	
}
