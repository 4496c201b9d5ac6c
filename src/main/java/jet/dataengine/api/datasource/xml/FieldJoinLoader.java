/*
 * Builds equality joins between the relation models of a transform schema from their XML reference
 * mapping rules. loadFieldJoin scans every model's rules for type 2 mapping rules and resolves
 * each rule's source XPath to a data field through findDataFieldBySource. It adds one
 * TransformFieldJoin for each resolved rule, and the schema is changed only through addJoin.
 */
package jet.dataengine.api.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformFieldJoin;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import jet.dataengine.api.DSException;

public class FieldJoinLoader {
	
	/**
	 * Every model must be a TransformRelationModel whose transform is an XmlTransformToRelation,
	 * and every type 2 rule must be an XmlNFKMappingRule, or a cast fails. A rule whose source
	 * cannot be resolved adds no join.
	 */
	public static void loadFieldJoin(MetadataContainer metadataContainer, TransformRelationSchema transformSchema) throws DSException {
        JRelationModel[] relationModels = transformSchema.getRelationModels();
        for ( int i = 0; i < relationModels.length; ++i ) {
        	TransformRelationModel rm = (TransformRelationModel)relationModels[i];
        	XmlTransformToRelationRule[] rules =((XmlTransformToRelation)(rm.getTransformToRelation())).getXmlTransformRules();
        	for ( int m = 0; m < rules.length; ++m ) {
        		IXmlMappingRule[] mappingRules = rules[m].getXmlMappingRules();
        		for ( int n = 0; n < mappingRules.length; n++ ) {
        			//找到映射规则。
        			IXmlMappingRule mappingRule = mappingRules[n];
        			
        			//如果是参照映射规则
        			if ( mappingRule.getType() == 2 ) {
        				//根据映射规则的source xpath找到DataField,作为FieldJoin的源
        				JDataField sourceDataField = findDataFieldBySource(relationModels, ((XmlNFKMappingRule) mappingRule)
									.getSource_xpath());
        				if ( sourceDataField != null ) {
        					TransformDataField des = (TransformDataField) rm
								.getDataField(mappingRule.getXmlTransformTarget()
										.getTransformDataFieldName());
        					// The join name joins the target model's name and the source field's
        					// container name with a double underscore, for example
        					// Order__Customer. The join runs from the source field to the field
        					// this rule targets, with = as the operator.
        					TransformFieldJoin fj = new TransformFieldJoin(rm
									.getName()
									+ "__" + sourceDataField.getContainer().getName(), null, "=", 
									(TransformDataField)sourceDataField, des);
        					transformSchema.addJoin(fj);
        				}
        			}
        			
        		}
        	}

        }
	}

	/**
	 * Finds the first rule, across all models in order, whose source XPath equals xpath exactly,
	 * and returns the field targeted by that rule's first type 1 mapping rule, looked up in the
	 * same model. A matching rule with no type 1 rule does not end the search, so later rules and
	 * models are still tried. Null means nothing matched anywhere.
	 */
	private static JDataField findDataFieldBySource(
			JRelationModel[] relationModels, String xpath) {
		for (int i = 0; i < relationModels.length; ++i) {
			TransformRelationModel rm = (TransformRelationModel) relationModels[i];
			XmlTransformToRelationRule[] rules = ((XmlTransformToRelation) (rm
					.getTransformToRelation())).getXmlTransformRules();
			for (int m = 0; m < rules.length; ++m) {
				if (rules[m].getXmlTransformSource().getXpath().equals(xpath)) {
					IXmlMappingRule[] mappingRules = rules[m]
							.getXmlMappingRules();
					//找到了Transform Source. 在寻找field映射规则
					for (int k = 0; k < mappingRules.length; ++k) {
						IXmlMappingRule mappingRule = mappingRules[k];
						if (mappingRule.getType() == 1) {
							//筛选原则为表模型内对应的field映射规则
							return rm
									.getDataField(mappingRule
											.getXmlTransformTarget()
											.getTransformDataFieldName());
						}
					}
				}
			}
		}
		return null;
	}
}
