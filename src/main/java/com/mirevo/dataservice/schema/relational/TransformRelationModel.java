/*
 * Relation model whose fields are TransformDataFields filled by an XML-to-relation transform. The
 * transform is checked against the current fields when it is set, so fields are normally added
 * before setTransformToRelation. Removing a field also removes the XML mapping rules whose target
 * is that field's name, keeping rules and fields in step. Attributes are built as new Attribute
 * objects from the fields' current properties rather than returned as the stored fields.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JTransformDataField;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelationRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import jet.dataengine.api.DSException;

public class TransformRelationModel extends RelationModel {
    /**
     * Needed by removeField, which fails with a NullPointerException if no transform has been set.
     */
    private ITransformToRelation transformToRelation;

    public ITransformToRelation getTransformToRelation() {
        return transformToRelation;
    }

    public void setTransformToRelation(ITransformToRelation transformToRelation) {
        // Validation runs before assignment, so a transform that fails the casts below is never
        // stored.
        validateTransformToRelation(transformToRelation);
        this.transformToRelation = transformToRelation;
    }

    private void validateTransformToRelation(ITransformToRelation transformToRelation) {
        // Every check below uses assert and runs only when assertions are enabled; the casts apply
        // either way, so a non-XML transform throws ClassCastException regardless.
        TransformDataField[] fields = getTransformDataFields();

        // type 1 is the XML transform
        assert(transformToRelation.getType()==1);
        XmlTransformToRelation xmlTransformToRelation = (XmlTransformToRelation) transformToRelation;
        XmlTransformToRelationRule[] xmlRules = xmlTransformToRelation.getXmlTransformRules();
        for (int i = 0; i < xmlRules.length; i++) {
            XmlTransformToRelationRule xmlRule = xmlRules[i];
            IXmlMappingRule[] transformRules = xmlRule.getXmlMappingRules();
            // Each XML rule must map exactly as many targets as the model has fields, e.g. a model
            // of 3 fields needs 3 mapping rules per XML rule.
            assert(transformRules.length == fields.length);
            for (int k = 0; k < transformRules.length; k++) {
                IXmlMappingRule rule = transformRules[k];
                // Each rule's target name must resolve to a field already in this model.
                JDataField field = getDataField(rule.getXmlTransformTarget().getTransformDataFieldName());
                assert(field!=null);
            }
        }
    }

    public TransformRelationModel(String name) throws DSException {
        super(name);
    }

    public void addTransformDataField(String name, int datatype,
                                      int precision, int scale, int length,
                                      boolean nullable, int baseType, boolean readOnly) throws DSException {
        // Builds the field from the given properties and adds it to this model's field namespace.
        addContentElement(new TransformDataField(name, datatype, precision, scale, length, nullable, baseType, readOnly));
    }

    public void addTransformDataField(JTransformDataField field) throws DSException {
        // The field is added first and only then linked back to this model; the cast needs the
        // field to be a TransformDataField.
        addContentElement(field);
        ((TransformDataField) field).setRelationModel(this);
    }

    public void removeField(JTransformDataField field)
            throws DSException {
        // Clears the back link after removal so the field no longer reports this model as its
        // owner.
        removeContentElement(field);
        ((TransformDataField) field).setRelationModel(null);
        ITransformToRelationRule[] transformRules = getTransformToRelation().getTransformRules();
        // Drops, in every transform rule, the mapping that targets the removed field's name, so no
        // rule names a missing field.
        for (int i = 0; i < transformRules.length; i++) {
            ITransformToRelationRule rule = transformRules[i];
            if (rule instanceof XmlTransformToRelationRule) {
                XmlTransformToRelationRule xmlRule = (XmlTransformToRelationRule) rule;
                xmlRule.removeRuleByTargetName(field.getName());
            } else {
                // A rule of any other class is only reported when assertions are enabled;
                // otherwise it is left unchanged.
                assert(false):"now, there is only XmlTransformToRelationRule";
            }
        }
    }

    public void removeFieldByName(String fieldName) throws DSException {
        TransformDataField field = getTransformDataField(fieldName);
        removeField(field);
    }

    public TransformDataField[] getTransformDataFields() {
        JDataField[] datafields = getDataFields();
        TransformDataField[] trans = new TransformDataField[datafields.length];
        for (int i = 0, n = datafields.length; i < n; i++) {
            // Element-wise cast, as in getAttributes of the parent, since the stored array is
            // typed JDataField[].
            trans[i] = (TransformDataField) datafields[i];
        }
        return trans;
    }

    public TransformDataField getTransformDataField(String name) {
        return (TransformDataField)getDataField(name);
    }

    public String toString() {
        // One header line, then one line per field indented by two tabs.
        String info = "name: [" + getName() + "] / aliasName: [" + getAliasName() + "]\n";
        TransformDataField[] fields = getTransformDataFields();
        for (int i = 0, n = fields.length; i < n; i++) {
            info += ("\t\t" + fields[i].toString() + "\n");
        }
        return info;
    }

    public JAttribute[] getAttributes() {
        JDataField[] fields = getDataFields();
        JAttribute[] attrs = new JAttribute[fields.length];
        for (int i = 0; i < fields.length; i++) {
            // Each call builds fresh Attribute objects, so changes to the returned attributes do
            // not reach the stored fields.
            attrs[i] = toAttribute((TransformDataField) fields[i]);
        }
        return attrs;

    }

    public JAttribute getAttribute(String name) {
        TransformDataField field = (TransformDataField) getContentElement(name);
        // Returns null for an unknown name rather than building an attribute.
        if (field == null) {
            return null;
        }
        return toAttribute(field);
    }

    private JAttribute toAttribute(TransformDataField field) {
        // arrays also carry their base type
        if (field.getDataType() == Types.ARRAY) {
            return new Attribute(field.getName(), field.getDataType(),
                    field.getPrecision(), field.getScale(), field.getLength(),
                    field.isNullable(), field.isCurrency(), field.isReadOnly(),
                    field.getBaseType());
        }
        // Non-array fields use the constructor without a base type.
        return new Attribute(field.getName(), field.getDataType(),
                field.getPrecision(), field.getScale(), field.getLength(),
                field.isNullable(), field.isCurrency(), field.isReadOnly());
    }
    
}
