/*
 * Exception for an element that is not found, raised when a name space is missing or does not hold
 * the named element.
 */
package com.mirevo.dataservice.schema.relational;

public class NoSuchDSOElementException extends DSOException {
    public NoSuchDSOElementException(String msg) {
        super(msg);
    }

    public NoSuchDSOElementException() {
        this("The node does not in this dso");
    }
}
