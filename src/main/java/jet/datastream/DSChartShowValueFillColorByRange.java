/*
 * Holds one chart value range (start and end values with their types) together with its fill
 * color, label setting and node and line styles, and moves it through a binary data stream.
 * writeDS and readDS use the same field order. readDS reads the three style values only when the
 * stream version is 0 or at least 0x40850. propLength counts the bytes of that layout, and dup
 * copies the streamed fields into another instance.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;

import jet.JRStopEngineException;
import jet.util.VersionControlable;

public class DSChartShowValueFillColorByRange 
{
	float startV=0.0f;		
	float endV=0.0f;		
	int startVType=0;
	int endVType=0;
	String fillColor="";
	String nodeColor="";
	String showLabel="";
	/**
	 * Stream version seen by readDS; it stays 0 until the input is a VersionControlable.
	 */
	int ver=0;
	public int nodestyle=1;
	public int linestyle=0;
	public float linethick=1.0f;
	
	public void setStartV(float f)
	{
		startV=f;
	}
	
	public void setEndV(float f)
	{
		endV=f;
	}
	
	public void setFillColor(String color)
	{
		fillColor=color;
	}
	
	public float getStartV()
	{
		return startV;
	}
	
	public float getEndV()
	{
		return endV;
	}
	
	public String getColor()
	{
		return fillColor;
	}
	
	public void setStartVType(int type)
	{
		startVType=type;
	}
	
	public void setEndVType(int type)
	{
		endVType=type;
	}
	
	public int getStartVType()
	{
		return startVType;
	}
	
	public int getEndVType()
	{
		return endVType;
	}
	
	public void setShowLabel(String show)
	{
		showLabel=show;
	}
	
	public String getShowLabel()
	{
		return showLabel;
	}
	
	public String getNodeColor()
	{
		return nodeColor;
	}
	
	public void setNodeColor(String color)
	{
		nodeColor=color;
	}
	
	protected void writeDS(DataOutput out)
	  throws IOException
	{
		// This order must match readDS exactly; nodeColor is never written.
		out.writeFloat(startV);
		out.writeFloat(endV);
		out.writeInt(startVType);
		out.writeInt(endVType);
		out.writeUTF(fillColor);
		out.writeUTF(showLabel);
		out.writeInt(nodestyle);				
		out.writeInt(linestyle);
		out.writeFloat(linethick);
	}
	

	protected void readDS(DataInput in, DSDataStreamable version)
	  throws IOException, JRStopEngineException
	{
		startV=in.readFloat();
		endV=in.readFloat();
		startVType=in.readInt();
		endVType=in.readInt();
		fillColor=in.readUTF();
		showLabel=in.readUTF();
		// If the input carries no version, ver keeps its earlier value, so a fresh object reads
		// the style fields.
		if( in instanceof VersionControlable ) 
			ver = ((VersionControlable)in).getVersion();	
		// node and line styles are only present in newer streams
		if( ver>=0x40850 || ver==0 )
		{
			nodestyle = in.readInt();				
			linestyle = in.readInt();
			linethick = in.readFloat();
		}
	}
	

	  protected int propLength()
	  {
	    // Counts the writeDS layout: 8 bytes for the two floats, 8 for the two ints, a 2-byte
	    // prefix before each UTF string, then 12 bytes for the three style values; with both UTF
	    // lengths at zero this gives 32.
	    int bytes = 0;
	    bytes += 4*2;				
	    bytes += 4*2;				
	    bytes += 2;				
	    bytes +=JRObjectResult.UTFLength(fillColor);
	    bytes += 2;
	    bytes +=JRObjectResult.UTFLength(showLabel);
	    bytes+=4;
	    bytes+=4;
	    bytes+=4;
	    return bytes;
	  }
	  
	  public Object copyObject()
	  {
		  return dup(new DSChartShowValueFillColorByRange());
	  }
	  
	  /**
	   * Fills the given object and returns it; nodeColor and ver keep whatever values obj already
	   * holds.
	   */
	  public DSChartShowValueFillColorByRange dup(DSChartShowValueFillColorByRange obj)
      {
		  obj.startV=startV;
		  obj.endV=endV;
		  obj.startVType=startVType;
		  obj.endVType=endVType;
		  obj.fillColor=fillColor;
		  obj.showLabel=showLabel;
		  obj.nodestyle=nodestyle;
		  obj.linestyle=linestyle;
		  obj.linethick=linethick;
		  return obj;
	  }
	  
	  public HashMap getAppletProperties()
	  {
		  // Only the range, color and label appear here; the style fields and nodeColor are not
		  // put in the map.
		  HashMap props = new HashMap();
		  
		  props.put("StartValue",new Float(startV));
		  props.put("EndValue",new Float(endV));
		  props.put("StartValueType",new Integer(startVType));
		  props.put("EndValueType",new Integer(endVType));
		  props.put("FillColor",fillColor);
		  props.put("ShowLabel",showLabel);
		  
		  return props;
	  }

}
