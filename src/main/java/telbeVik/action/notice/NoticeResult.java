package telbeVik.action.notice;

/**
 * The reply OrderCallbacks passes on; no handler of the kernel produces it, so nothing fills it and
 * callers read nothing from it.
 */
public class NoticeResult {
}
