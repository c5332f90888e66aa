/*
 * Carries only a long version beside the BaseMessage fields.
 */
package com.midero.aBkManager.request;


public class FieldRequest extends BaseMessage {
    public long version;

    public FieldRequest(int type) {
        super(type);
    }
}
