/*
 * Session lifecycle contract: start against a server id, refresh, and close.
 */
package telbeVik.session;

public interface Controller {
    void startSession(String sServerId, boolean bLoadTestXml);

    void refreshSession();

    void closeSession();
}
