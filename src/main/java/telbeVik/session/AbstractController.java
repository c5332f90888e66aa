/*
 * Base for session controllers that stores the callback given at construction in a protected
 * field, where subclasses read it when they report results. The three session operations stay
 * abstract.
 */
package telbeVik.session;

public abstract class AbstractController implements Controller {
    protected Callback2 listener;

    public AbstractController(Callback2 callback2) {
        this.listener = callback2;
    }

    @Override
    public abstract void startSession(String sServerId, boolean bLoadTestXml);

    @Override
    public abstract void refreshSession();

    @Override
    public abstract void closeSession();

    /**
     * Receives each result as an integer kind plus an untyped payload object.
     */
    public interface Callback2 {
        void onResult(int iKind, Object oObject);
    }
}
