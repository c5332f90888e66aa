package telbeVik.format.SDelivery;

/**
 * Constant names match the lowercase tags read inside NetPayments.
 */
public enum SDeliveryMoneyResDetailDataEnumType_Garvario {
	paydate,//<paydate>
	payamt,//<payamt>
	preamt,//<preamt>
	netamt,//<netamt>
	retamt,//<retamt>
}
