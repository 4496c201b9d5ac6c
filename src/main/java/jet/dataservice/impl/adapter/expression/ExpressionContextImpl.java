/*
 * Builds, from a list of ColumnDesc entries, what condition evaluation needs: relational metadata,
 * a reusable tuple, a name-to-index context and an attribute container. One tuple is created at
 * construction and refreshed in place for each row. So getITuple always returns the same object,
 * and its contents change with each refreshRecord call.
 */
package jet.dataservice.impl.adapter.expression;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.expression.ExpressionContext;
import jet.dataservice.impl.adapter.WRecordImpl;

public class ExpressionContextImpl implements ExpressionContext
{
	private IExpressionContext refExpressionContext = null;
	private ITuple iTuple;
    private JRelationMetaData metaData;
    private AttributeContainer attrContainer;
    
	/**
	 * A null list yields empty metadata and leaves the reference context null. Each column's SQL
	 * type is converted to the engine's type code. Its attribute comes from getAttribute, so it
	 * carries the alias name and the percentage type rule.
	 */
	public ExpressionContextImpl(List metainput) {
		int size = (metainput == null) ? 0 : metainput.size();
        JAttribute []attrs = new JAttribute[size];
        for (int i = 0; i < size; i++) {
            ColumnDesc cd = (ColumnDesc)metainput.get(i);
            AttributeImpl attr = cd.getAttribute();
            int type = Types.sqlTypeToType(attr.getDataType());
            attrs[i] = new Attribute(attr.getName(), type, attr.getPrecision(), attr.getScale(), attr.getLength(),attr.getNullable(), attr.isCurrency());
        }       
        metaData = new RelationMetaData(attrs);
        if(metainput != null)
        	refExpressionContext = new IExpressionContextImpl(metainput);
        // The tuple starts on an empty record; rows arrive later through refreshRecord.
        WRecordImpl record = new WRecordImpl();
        iTuple = new ITupleImpl(metaData, record);
        
        attrContainer = new AttributeContainer();
	}

	public IExpressionContext getRefIExpressionContext(){
		return refExpressionContext;
	}
	
	public void refreshRecord(WDbValue[] row)
	{
		((ITupleImpl)iTuple).refreshRecord(row);
	}

	public JRelationMetaData getMetaData() throws DSException
	{
		return metaData;
	}

	public ITuple getITuple() 
	{
		return iTuple;
	}

	public AttributeContainer getAttrContainer() {
		return attrContainer;
	}
}
