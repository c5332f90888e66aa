/*
 * Abstract base for message-building items that report a short kind code and describe themselves
 * from an Info.
 */
package telbeVik.base;

import telbeVik.request.MessageBuilderBase;

public abstract class BaseItem extends MessageBuilderBase {

    public abstract short getKind();

    public abstract String describe(Info info);

    public final String getLabel() {
        throw null;
    }
}
