/*
 * Exception for a missing data service object, which always takes an explicit message.
 */
package com.mirevo.dataservice.schema.relational;

public class NoSuchDSOException extends DSOException {
    public NoSuchDSOException(String msg) {
        super(msg);
    }
}
