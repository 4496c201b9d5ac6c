/*
 * Exception for a name already in use, such as the name-space name that addTypedNameSpace tries to
 * reuse.
 */
package com.mirevo.dataservice.schema.relational;

public class DupleDSONameException extends DSOException {
    public DupleDSONameException(String msg) {
        super(msg);
    }

    public DupleDSONameException() {
        this("The name has been used");
    }
}
