/*
 * Base for the data service object exceptions in this package, reporting a text message through
 * DSException.
 */
package com.mirevo.dataservice.schema.relational;

import jet.dataengine.api.DSException;

public class DSOException extends DSException {

    private static final long serialVersionUID = 1L;

    public DSOException(String msg) {
        // Every subclass shares the fixed code 2095, with the message passed as the single
        // argument.
        super(2095, new String[]{msg});

    }
}
