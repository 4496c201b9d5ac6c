/*
 * Exception for an unsupported object type, with a default message for the no-argument form.
 */
package com.mirevo.dataservice.schema.relational;

public class NoSuchDSOTypeException extends DSOException {
    public NoSuchDSOTypeException(String msg) {
        super(msg);
    }

    public NoSuchDSOTypeException() {
        this("The DSOType value does not be supported");
    }
}
