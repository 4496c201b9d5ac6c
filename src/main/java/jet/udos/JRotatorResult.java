/*
 * Holds a rotator object's result, plus a bound display text that can replace the DisplayValue
 * property with a localized one. replaceNLSText looks that text up through an NLS manager and a
 * key prefix, which are either set through the setters or asked of the communicator.
 * writeProperties writes the text after the base properties, and propLength counts it.
 * readProperties reads it back only when the template's NLSReadFlag is true.
 */
package jet.udos;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.datastream.DSDataStreamable;
import jet.datastream.JRVisiableResult;
import jet.util.JFieldValueNLSManager;

public class JRotatorResult extends JRVisiableResult
{
	JFieldValueNLSManager		catalogNLSMgr	= null;
	String catalogNLSPrefix = "";
	
	// display value resolved through NLS field binding
	String						displayV	= null;
	
	/**
     * tag flag for replaced binding nls value.
     */
	boolean						replacedNlsText	= false;

	int ver = 0;
	
	public void setCatalogNLSManager(JFieldValueNLSManager catalogNlsMngr)
	{
        this.catalogNLSMgr = catalogNlsMngr;
	}
	
	public void setCatalogNLSPrefix(String catalogNlsPrefix)
	{
        this.catalogNLSPrefix = catalogNlsPrefix;
	}

	public void setBindDisplayValue(String displayValue)
	{
		displayV = displayValue;
	}
	
	public String getBindDisplayValue()
	{
		return displayV;
	}
	
	/**
	 * A non-null prefix from setCatalogNLSPrefix wins. Only a null one falls back to the
	 * communicator, keyed by the report sub-index and the template instance name joined by an
	 * underscore.
	 */
	private String resolveNlsPrefix()
	{
		if(catalogNLSPrefix != null)
		{
			return catalogNLSPrefix;
		}
		
		return getCommunicator().getCatalogNlsPrefix(getSubIdxOfRpt() + "_" + getTemplate().getInstName());
		
	}
	/**
	 * The DisplayValue property is the text that gets looked up. The field keeps its old value
	 * when there is no key, no manager or no match.
	 */
	public void replaceNLSText()
	{
		String nlsValue = null;
		
		String key = resolveNlsPrefix();
		String displayV = (String)getPropertyByName("DisplayValue").getObject();

		if (key != null) {
			JFieldValueNLSManager catalogNLSMgr = this.catalogNLSMgr;
			if(catalogNLSMgr == null)
			{
				catalogNLSMgr = getCommunicator().getCatalogNlsManager(getSubIdxOfRpt()); 
			}
			if(catalogNLSMgr != null)
			{
			    nlsValue = catalogNLSMgr.getFieldBindNLSValue(key, displayV);
			}
		} 
		
		if(nlsValue != null)
			this.displayV = nlsValue;
	}
	
	protected void writeProperties(DataOutput dos) throws IOException
	{
		super.writeProperties(dos);
		if(displayV == null)
		{
			dos.writeBoolean(false);
		}else
		{
			dos.writeBoolean(true);
			dos.writeUTF(displayV);
		}
	}
	
	protected void readProperties(DataInput dis,DSDataStreamable datastream) throws IOException,
		JRStopEngineException
	{
		super.readProperties(dis, datastream);
		try
		{
			// Any exception while the flag is read, such as a missing template, leaves ver at 0,
			// so the presence flag and text are then not read.
			if(template.getPropertyByName("NLSReadFlag") != null && ((Boolean)template.getPropertyByName("NLSReadFlag").getObject()).booleanValue())
			{
				ver = 1;
			}
		}
		catch(Exception e)
		{
			ver = 0;
		}
		
		if(ver >= 1)
		{
			// read displayValue if necessary
			if (dis.readBoolean()) {
				displayV = dis.readUTF();
			}
		}

	}

	/**
	 * Counts one byte for the presence flag, plus the text as writeUTF writes it (a 2 byte length
	 * and the UTF bytes) when there is text.
	 */
	protected int propLength()
	{
		int length =super.propLength();
		
		if(displayV != null)
		{
			length++;
			length+=2+UTFLength(displayV);
		}else
			length++;
		return length;
	}
	
}
