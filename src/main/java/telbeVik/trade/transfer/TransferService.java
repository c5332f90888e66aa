package telbeVik.trade.transfer;

/**
 * The transfer service ServiceTelbeVik.createTransferService hands out. Nothing calls a member of
 * it.
 */
public interface TransferService {
}
