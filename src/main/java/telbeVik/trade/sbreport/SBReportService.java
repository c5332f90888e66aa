package telbeVik.trade.sbreport;

/**
 * The sub-brokerage report service ServiceTelbeVik.createSBReportService declares; it hands out
 * none.
 */
public interface SBReportService {
}
