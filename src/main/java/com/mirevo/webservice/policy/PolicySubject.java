/*
 * Pairs a subject object with its policies and computes the effective policy by handing the whole
 * list to a Merger.
 */
package com.mirevo.webservice.policy;

import com.mirevo.webservice.policy.processor.Merger;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class PolicySubject {
    private final Object subject;
    private final List policies = new LinkedList();

    public PolicySubject(Object subject, Collection collection) throws IllegalArgumentException {
        // A null collection fails here with NullPointerException.
        if (collection.isEmpty()) {
        }
        this.subject = subject;
        policies.addAll(collection);
    }

    /**
     * The key becomes the subject, and the list starts with this single policy.
     */
    public PolicySubject(PolicyMapKey key, Policy policy) {
        this.subject = key;
        policies.add(policy);
    }

    public Policy getEffectivePolicy(Merger merger) {
        // Passes the internal list itself, not a copy.
        return merger.merge(policies);
    }
}
