/*
 * Callback contract for node additions and removals, plus start and stop notices.
 */
package telbeVik.session;

import telbeVik.session.model.BaseNode;

public interface Listener {
    void onItemAdded(BaseNode node);

    void onItemRemoved(BaseNode node);

    void onStart2();

    void onStop2();
}
