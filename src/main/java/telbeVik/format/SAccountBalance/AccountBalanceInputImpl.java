/*
 * buildRequest casts its input to this concrete type; it adds only a no-argument constructor.
 */
package telbeVik.format.SAccountBalance;

public class AccountBalanceInputImpl extends AccountBalanceInput {

	public AccountBalanceInputImpl(){}

}
