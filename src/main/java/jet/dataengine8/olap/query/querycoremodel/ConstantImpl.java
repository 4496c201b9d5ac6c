/*
 * Wraps a single value of any type that can be read and replaced; the no-argument constructor
 * leaves it null.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.Constant;

public class ConstantImpl implements Constant
{
	private Object value;
	
	public ConstantImpl()
	{
		super();
	}

	public ConstantImpl(Object value){
		this.value = value;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.Constant#getValue()
	 */
	public Object getValue() throws DSException
	{
		return value;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.Constant#setValue(java.lang.Object)
	 */
	public void setValue(Object value) throws DSException
	{
		this.value = value;
	}
	
	public String toString(){
		// A null value prints as the text null rather than throwing, so an unset constant can
		// still be rendered.
		return ( value == null ) ? "null" : value.toString( );
	}

}
