/*
 * Query input for the withdrawal lookup. If the caller sets nothing, it sends query type "0",
 * period "2" and empty dates.
 */
package telbeVik.format.FWithdrawal;

public class WithdrawalQueryParams extends WithdrawalParams {
	public String queryType = "0";
	public String period = "2";
	public String startDate = "";
	public String endDate = "";

	@Override
	public WithdrawalQueryParams clone() {
		// Builds a new object and copies the four query fields into it.
		WithdrawalQueryParams data = new WithdrawalQueryParams();
		data.queryType = this.queryType;
		data.period = this.period;
		data.startDate = this.startDate;
		data.endDate = this.endDate;
		return data;
	}

}
