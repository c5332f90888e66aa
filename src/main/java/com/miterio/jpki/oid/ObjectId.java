package com.miterio.jpki.oid;

/**
 * A dotted object identifier such as 1.2.840.113549.1.7.2. Get instances from OidRegistry.
 */
public final class ObjectId {

    private final String id;

    ObjectId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectId && id.equals(((ObjectId) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
