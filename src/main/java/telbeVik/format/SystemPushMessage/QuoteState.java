package telbeVik.format.SystemPushMessage;

/**
 * Type under which a pushed system message is dispatched; readers cast it to
 * SystemPushMessageRes_Garvario.
 */
public abstract class QuoteState {
}
