package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;

/**
 * A field of a transform relation model.
 */
public interface JTransformDataField extends JDSDataField
{
}
