/*
 * Nine keys for the amtinfo amounts, each tied to one AccountBalanceData field.
 */
package telbeVik.format.SAccountBalance;

public enum SAccountBalanceResDataEnumType_Garvario {
	InvLimit,
	InvUsed,
	InvRem,
	CrLimit,
	CrUsed,
	CrRem,
	DbLimit,
	DbUsed,
	DbRem,
}
