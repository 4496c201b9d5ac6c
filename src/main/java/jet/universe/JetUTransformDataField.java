/*
 * Stores one column of a transform data model as persisted properties: name, length, SQL type,
 * precision, scale, nullability, currency flag and array base type. The TransformDataField
 * constructor copies a live field into these properties, and createTransformDataField turns them
 * back into a new TransformDataField.
 */
package jet.universe;

import com.mirevo.dataservice.api.schema.relational.JTransformDataField;
import com.mirevo.dataservice.schema.relational.TransformDataField;

import java.util.HashMap;

import jet.JRException;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetUTransformDataField extends JetObject{

	public JetString colName = new JetString(this, "colName");           // cloumn name
	public JetNumber length = new JetNumber(this, "length");         // length
	public JetNumber dataType = new JetNumber(this, "dataType");         // data type
	public JetNumber precision = new JetNumber(this, "precision");      // precision
	public JetNumber scale = new JetNumber(this, "scale");          // scale
	public JetNumber nullable = new JetNumber(this, "nullable");            // nullable
	/**
	 * Currency is kept as a number, 1 for true and 0 for false; any value above 0 reads back as
	 * true.
	 */
	public JetNumber currency= new JetNumber(this, "currency");			// currency
	public JetNumber baseDataType = new JetNumber(this, "baseDataType");			// base data type

	public JetUTransformDataField(){}
	
	public JetUTransformDataField(TransformDataField field){
		colName.set(field.getName());
		length.set(field.getLength());
		dataType.set(field.getDataType());
		precision.set(field.getPrecision());
		scale.set(field.getScale());
		nullable.set(field.isNullable());
		currency.set(field.isCurrency() ? 1 : 0);
		// The base type is copied only for ARRAY columns; for any other column it is left unset
		// here.
		if(field.getDataType() == java.sql.Types.ARRAY){
			baseDataType.set(field.getBaseType());
		}
	}
	
	public String getFldName()
	{
		return colName.get();
	}
	
	public int getDataType()
	{
		return dataType.get();
	}
	
	public int getBaseDataType()
	{
		return baseDataType.get();
	}
	
	public int getPrecision()
	{
		return precision.get();
	}

	public void setPrecision(int iPrecision)
	{
		this.precision.set(iPrecision);
	}

	public int getScale()
	{
		return scale.get();
	}
	
	public void setScale(int iScale)
	{
		this.scale.set(iScale);
	}

	public int getNullable()
	{
		return nullable.get();
	}

	public void setNullable(int iNullable)
	{
		this.nullable.set(iNullable);
	}
    
    public String getInstancePrefix() {
        return "TransformDataField";
    }
    
    public JTransformDataField createTransformDataField() throws JRException{
    	String name = this.colName.get();
    	int dataType =  this.dataType.get();
		int precision = this.precision.get();
		int scale = this.scale.get();
		int length = this.length.get();
		boolean isCurrency = (this.currency.get() > 0);
		int isNullable = this.nullable.get();
		// Case sensitivity is not persisted, so every rebuilt field is case-sensitive.
		boolean isCaseSensitive = true;
		JTransformDataField retField 
			= new TransformDataField(
				name, 
				dataType, 
				precision, 
				scale, 
				length, 
				isCurrency, 
				isNullable, 
				isCaseSensitive);
		// The base type is passed on for every column, whatever value baseDataType holds.
		retField.setBaseType(this.baseDataType.get());
		return retField;
    }
    
    public boolean isCurrency(){
    	return (currency.get() > 0);
    }
    
    /**
     * The property-name-to-index map covers the eight persisted properties and is shared by all
     * instances.
     */
    private static final HashMap nameIdx = new HashMap(8);
    static
    {
        nameIdx.put("baseDataType", new Integer(0));
        nameIdx.put("precision", new Integer(1));
        nameIdx.put("length", new Integer(2));
        nameIdx.put("colName", new Integer(3));
        nameIdx.put("scale", new Integer(4));
        nameIdx.put("currency", new Integer(5));
        nameIdx.put("nullable", new Integer(6));
        nameIdx.put("dataType", new Integer(7));
        
    }    
    public HashMap getIndecialMap() {
        return nameIdx;
    }    

    /**
     * An empty group list is reported as null rather than as an empty HashVector.
     */
    public HashVector getPropertyGroups() {
    	HashVector grps = super.getPropertyGroups();
    	if(grps.size() == 0){
    		return null;
    	}else{
    		return grps;
    	}
    }
}
