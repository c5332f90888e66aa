package telbeVik.trade.notice;

/**
 * The notice service ServiceTelbeVik.createNoticeService hands out. Nothing calls a member of it.
 */
public interface NoticeService {
}
