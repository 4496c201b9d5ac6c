/*
 * On a tree-node change event, walks every relation model of the connection's transform schema and
 * finds the XML mapping rules whose source XPath equals the changed node's XPath. For each match
 * it passes the node to the rule's source, recomputes the target field's data type from the node,
 * and then writes the schema back to the JetU wrapper. Without a connection or a transform schema
 * the event is ignored, and a DSException or JRException drops the update silently.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelationRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.beans.PropertyChangeEvent;

import jet.JRException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.TreeNode;
import jet.dataengine.api.datasource.xml.XsdToDsDataTypeMap;
import jet.universe.JetUTransformRelationSchema;

/**
 * Updates the data types of transform data fields when the type of the
 * mapped XML schema tree node is changed.
 */
public class XmlSchemaTreeNodeChangeListener {
    /**
     * Source of the XML connection, read again on every event rather than cached.
     */
    private final MetadataContainer container;

    public XmlSchemaTreeNodeChangeListener(MetadataContainer container) {
        this.container = container;
    }

    public void treeNodeChange(PropertyChangeEvent evt) {
        if (container.getXMLConnection() == null) return;
        // Reads the connection a second time, after the null check, to get its transform schema.
        JetUTransformRelationSchema juTransform = container.getXMLConnection().getTransformRelationSchema();
        if (juTransform == null) {
            return;
        }
        TransformRelationSchema transRelatSch;
        try {
            transRelatSch = juTransform.getTransformRelationSchema();
            JRelationModel[] relMods = transRelatSch.getRelationModels();
            //first, traverse relation models
            updateFieldTypes(relMods, (TreeNode) evt.getSource());
            // Writes back the schema whose fields were changed in place, so the wrapper holds the
            // new types.
            juTransform.setTransformRelationSchema(transRelatSch);
        } catch (DSException e) {
            // Failures end handling with no log and no partial rollback of fields already changed.
            return;
        } catch (JRException e) {
            return;
        }
    }

    private void updateFieldTypes(JRelationModel[] relMods, TreeNode source) {
        String xpath = source.getXPathExpression();
        for (int i = 0; i < relMods.length; i++) {
            TransformRelationModel tRelMod = (TransformRelationModel) relMods[i];
            ITransformToRelationRule[] rules = tRelMod.getTransformToRelation().getTransformRules();
            // Only the first transform rule of each model is examined, and it must be an
            // XmlTransformToRelationRule; every model must be a TransformRelationModel with a
            // transform set.
            XmlTransformToRelationRule rl = (XmlTransformToRelationRule) rules[0];
            IXmlMappingRule[] xmlRules = rl.getXmlMappingRules();
            for (int j = 0; j < xmlRules.length; j++) {
                // Only type 4 rules are cast to XmlMappingRule below; all others are skipped
                // before the cast.
                if (xmlRules[j].getType() != 4) {
                    continue;
                }
                XmlMappingRule xmlRule = (XmlMappingRule) xmlRules[j];
                // Exact string comparison, so the two XPath forms must match character for
                // character.
                if (!xpath.equals(xmlRule.getXmlTransformSource().getAbsoluteXpath())) {
                    continue;
                }
                //finally find it
                //update its data type
                xmlRule.getXmlTransformSource().setChangedProperty(source);
                //and also update transform relation schema
                String n = xmlRule.getXmlTransformTarget().getTransformDataFieldName();
                // The target name must name a field in this model, or the calls below throw
                // NullPointerException.
                TransformDataField field = tRelMod.getTransformDataField(n);
                int dt;
                // Node type 1 takes its type from the SQL type; any other node type maps its XSD
                // type to the closest match.
                if (source.getNodeType() == 1) {
                    dt = Types.sqlTypeToType(source.getSQLType());
                } else {
                    dt = XsdToDsDataTypeMap.getBestMatchType(source.getType());
                }
                // arrays keep the element type as base type
                if (source.isArray()) {
                    // E.g. an array node whose elements map to a numeric type gives dataType ARRAY
                    // and baseType set to that numeric type.
                    field.setDataType(Types.ARRAY);
                    field.setBaseType(dt);
                } else {
                    field.setDataType(dt);
                }

            }
        }
    }
}
