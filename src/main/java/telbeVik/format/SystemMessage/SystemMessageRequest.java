package telbeVik.format.SystemMessage;

/**
 * Caller data for a bulletin (122) query; SystemMessageFormat takes a SystemMessageDetail.
 */
public abstract class SystemMessageRequest
{
}
