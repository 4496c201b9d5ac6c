/*
 * Holds the service, endpoint, operation and optional fault-message QNames that identify a policy
 * subject, and hands equality and hashing to an attached PolicyMapKeyHandler. The same four names
 * can therefore compare differently depending on which handler the key carries. setHandler lets
 * package code swap that rule after construction, and because hashCode reads the handler, a swap
 * changes the hash of a key already stored in a hash-based collection.
 */
package com.mirevo.webservice.policy;

import javax.xml.namespace.QName;

import jet.log.JRLogger;

public final class PolicyMapKey {
    private static JRLogger LOG = JRLogger.getLogger(PolicyMapKey.class.getName());

    private final QName service;
    private final QName endpoint;
    private final QName operation;
    private final QName faultMessage;
    /**
     * Not final so that setHandler can replace it; equals and hashCode read it on every call.
     */
    private PolicyMapKeyHandler handler;

    /**
     * Keys built here have a null fault message.
     */
    PolicyMapKey(QName service, QName endpoint, QName operation, PolicyMapKeyHandler handler) {
        this(service, endpoint, operation, null, handler);
    }

    PolicyMapKey(QName service, QName endpoint, QName operation, QName faultMessage, PolicyMapKeyHandler handler) {
        // A missing handler is only reported in the debug log; construction continues and stores
        // the null.
        if (null == handler) {
            LOG.debug("PolicyMapKeyHandler must not be null!");
        }

        this.service = service;
        this.endpoint = endpoint;
        this.operation = operation;
        this.faultMessage = faultMessage;
        this.handler = handler;
    }

    /**
     * Shares the same QName and handler instances as the source key rather than cloning them.
     */
    PolicyMapKey(PolicyMapKey key) {
        this.service = key.service;
        this.endpoint = key.endpoint;
        this.operation = key.operation;
        this.faultMessage = key.faultMessage;
        this.handler = key.handler;
    }

    /**
     * @return the policy subject's associated QName.
     */
    public QName getOperation() {
        return operation;
    }


    /**
     * @return the policy subject's associated QName.
     */
    public QName getEndpoint() {
        return endpoint;
    }


    /**
     * @return the policy subject's associated QName.
     */
    public QName getService() {
        return service;
    }

    void setHandler(PolicyMapKeyHandler handler) {
        if (null == handler) {
            LOG.debug("PolicyMapKeyHandler must not be null!");
        }

        this.handler = handler;
    }


    /**
     * @return the policy subject's associated QName.
     */
    public QName getFaultMessage() {
        return faultMessage;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o) {
            return false;
        }

        // Only this key's handler decides; the other key's handler is ignored.
        if (o instanceof PolicyMapKey) {
            return handler.areEqual(this, (PolicyMapKey) o);
        }
        return false;
    }

    /**
     * The hash comes entirely from the handler, so it must give equal hashes for keys its areEqual
     * treats as equal.
     */
    public int hashCode() {
        return handler.generateHashCode(this);
    }

    public String toString() {
        // For example, names {ns}Svc, {ns}Port and {ns}op with no fault message print as
        // PolicyMapKey({ns}Svc, {ns}Port, {ns}op, null).
        StringBuffer buffer = new StringBuffer("PolicyMapKey(");
        buffer.append(service).append(", ")
                .append(endpoint).append(", ")
                .append(operation).append(", ")
                .append(faultMessage);
        buffer.append(")");
        return buffer.toString();
    }
}
