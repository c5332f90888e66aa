/*
 * Implements NoticeService without adding any members or behavior of its own.
 */
package telbeVik.trade.notice;

public class NoticeServiceImpl implements NoticeService {
}
