package jet.datastream;

import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.thinviewer.JReportBarcode;

/**
 * The barcode class. It indicate a barcode object.
 */
public class DSBarcode extends DSDBField
{
	/** The sql.SqlType value DbValue for this DSBarcode . */
	DbValue value ;
	
	JReportBarcode jBarcode;
	public DSBarcode()
	{
		super();
	}
	
	/** 
     * Set the sql.SqlType value which is stored as 
     * a DbValue component for report engine to custom use.
     * 
     * @param value The set value.
     */
    public void setValue( DbValue value)
    {
        // A clone is stored, so later changes to the caller's DbValue do not reach this barcode.
        // Null is stored as null.
        this.value = value ==null?value:(DbValue) value.clone( );
    }

	protected void readProperties( DataInput in, final DSDataStreamable dts) throws IOException, JRStopEngineException
	{
		super.readProperties( in, dts);
		// The value follows the superclass properties. writeProperties and propLength must keep
		// the same order and size.
		value = DSOtherField.readDbValue( in);
	}
	protected int propLength()
	{
		int _len = super.propLength();
		
		_len += DSOtherField.valueLength( value);		
		return _len;
	}
	
	protected void writeProperties( DataOutput out) throws IOException
	{
		super.writeProperties( out);

		DSOtherField.writeDbValue( out, value);		
	}
	
	/**
     * Duplicate current component. The created component's properties is 
     * same as current component without parent property.
     * 
     * @return The created component inherit other component property. 
     */
    public Object copyObject() {
        return dup( new  DSBarcode());
    }
    
    /**
     * Set the properties of current component to a created component. 
     * The created component's parent property will be ignore. 
     * 
     * @param df The duplicated component.
     * @return Return the duplicated component. 
     */
    
    public DSBarcode dup( DSBarcode df) {
        super.dup( df);
        df.setValue( value);

        return df; 
    }
    
    /**
     * Render current barcode.
     * @param graphics Accurate for the given graphics.
     */
    public void paint( Graphics graphics){
		// A new JReportBarcode is built on every paint from this field's current state, and the
		// last one is kept in jBarcode.
		jBarcode = new JReportBarcode();
		jBarcode.setProperty(this);
		jBarcode.paint(graphics);
    }
    
}
