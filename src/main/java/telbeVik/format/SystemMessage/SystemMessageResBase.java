package telbeVik.format.SystemMessage;

/**
 * Type under which a bulletin reply is dispatched; readers cast it to SystemMessageRes.
 */
public abstract class SystemMessageResBase
{
}
