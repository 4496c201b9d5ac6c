/*
 * Data field for transform relation models that adds no state of its own: each constructor passes
 * its arguments unchanged to DSDataField. Only toString differs, giving a one-line summary for
 * logs and for the model's own toString.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JTransformDataField;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;

import jet.dataengine.api.DSException;

public class TransformDataField extends DSDataField
        implements JTransformDataField {

    public TransformDataField(String name, int datatype, int precision, int scale, int length, boolean nullable,
                              int baseType, boolean readOnly)
            throws DSException {
        super(name, datatype, precision, scale, length, nullable, baseType, readOnly);
    }

    public TransformDataField(String name) throws DSException {
        super(name);
    }

    public TransformDataField(String name, int dataType) throws DSException {
        super(name, dataType);
    }

    public String toString() {
        // Shows the raw int type code beside the name Types.getDataTypeName gives for it, so a
        // wrong code is visible in the output.
        return "name:[" + getName() + "] aliasName: [" + getAliasName() + "] / innerDataType:[" + getDataType() + "] / [" + Types.getDataTypeName(getDataType()) + "]";
    }
}
