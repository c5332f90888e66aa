/*
 * Interns dotted identifiers: each distinct string gets one ObjectId, created on its first lookup
 * and never removed, with all access under the class lock.
 */
package com.miterio.jpki.oid;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one ObjectId per dotted identifier.
 */
public final class OidRegistry {

    private static final Map<String, ObjectId> registry = new HashMap<>();

    private OidRegistry() {
    }

    public static synchronized ObjectId lookup(String id) {
        ObjectId oid = registry.get(id);
        if (oid == null) {
            // Only a first arc of 0 to 2 followed by at least one more dotted number is accepted,
            // such as 1.2.840.
            if (!id.matches("[0-2](\\.\\d+)+")) {
                throw new IllegalArgumentException("Not an object identifier: " + id);
            }
            oid = new ObjectId(id);
            registry.put(id, oid);
        }
        return oid;
    }
}
