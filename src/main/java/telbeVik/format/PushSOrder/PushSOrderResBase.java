package telbeVik.format.PushSOrder;

/**
 * Type under which a pushed stock-order report is dispatched; readers cast it to
 * PushSOrderRes_Garvario.
 */
public abstract class PushSOrderResBase {
}
