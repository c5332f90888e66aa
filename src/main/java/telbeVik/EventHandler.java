package telbeVik;

/**
 * One kernel event: type is the event number (e.g. 5510 login reply, 5503 disconnect) and data the
 * parsed reply, handed from the receiving thread to the order service.
 */
public class EventHandler {
    public final int type;
    public final Object data;

    public EventHandler(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
