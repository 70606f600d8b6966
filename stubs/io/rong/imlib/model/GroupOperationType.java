// Stand-in for the native IM library's group operation types (added or removed).
package io.rong.imlib.model;

public enum GroupOperationType {
    ADD,
    REMOVE
}
