package com.mirevo.webservice.policy;

/**
 * Defines equality and hashing for PolicyMapKey. Keys that areEqual reports as equal must get the
 * same generateHashCode result.
 */
public interface PolicyMapKeyHandler {

    /**
     * @param key1 The first key.
     * @param key2 The second key.
     * @return <code>true</code> if both <code>{@link PolicyMapKey}s</code> denote the same policy subject.
     */
    public abstract boolean areEqual(PolicyMapKey key1, PolicyMapKey key2);


    /**
     * @param key A <code>{@link PolicyMapKey}</code>.
     * @return The hash code for the given <code>{@link PolicyMapKey}</code>.
     */
    public abstract int generateHashCode(PolicyMapKey key);
}
