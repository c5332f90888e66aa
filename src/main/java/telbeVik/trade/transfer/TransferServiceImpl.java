/*
 * Implements TransferService without adding any members or behavior of its own.
 */
package telbeVik.trade.transfer;

public class TransferServiceImpl implements TransferService {
}
