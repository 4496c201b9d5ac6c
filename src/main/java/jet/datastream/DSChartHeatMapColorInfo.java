/*
 * Serializes a ChartMapColorInfo to and from a binary stream and computes the byte size of what
 * writeData writes. readData and writeData use one fixed order: the type int, start and end
 * doubles, three color strings, the zero-to-white flag and the summary name. Three count-prefixed
 * lists follow: names, value pairs and fill patterns. writeData takes the names from getLabelList,
 * while readData passes them to setGroupNameList, both at the same stream position.
 */
package jet.datastream;

import chart.graphics.ChartFillPattern;
import chart.util.ChartMapColorInfo;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class DSChartHeatMapColorInfo {
	ChartMapColorInfo info;
	
	public DSChartHeatMapColorInfo(ChartMapColorInfo info){
		this.info = info;
	}
	
	public ChartMapColorInfo getColorInfo(){
		return info;
	}
	
    public void readData(DataInput jrin)throws IOException{
    	info.setType(jrin.readInt());
    	info.setStartValue(jrin.readDouble());
    	info.setEndValue(jrin.readDouble());
    	String tmp = jrin.readUTF();
    	// An empty string means no custom color, so the setter is skipped and info keeps whatever
    	// color it already had.
    	if(tmp.length() > 0) info.setCustomStartColor(tmp);
    	tmp = jrin.readUTF();
    	if(tmp.length() > 0) info.setCustomEndColor(tmp);
    	tmp = jrin.readUTF();
    	if(tmp.length() > 0) info.setCustomZeroColor(tmp);
    	info.setMapZeroToWhite(jrin.readBoolean());
    	info.setSummaryName(jrin.readUTF());
    	
        int len = jrin.readInt();
    	// A count of zero leaves the list on info unchanged rather than setting an empty one.
    	if(len > 0){
    		Vector list = new Vector();
    		for(int j = 0; j < len; j++){
    			list.add(jrin.readUTF());
    		}
    		info.setGroupNameList(list);    		
    	}    	
    	
    	len = jrin.readInt();
    	if(len > 0){
    		List list = new Vector();
    		for(int j = 0; j < len; j++){
    			double[] value = new double[2];
    			value[0] = jrin.readDouble();
    			value[1] = jrin.readDouble();
    			list.add(value);
    		}
    		info.setGroupValues(list);    		
    	}
    	len = jrin.readInt();
    	if(len > 0){
    		List list = new Vector();
    		for(int j = 0; j < len; j++){
    			// Fill patterns travel as strings and are turned back into patterns by
    			// JetChartPropertyValues.mapFillPattern, the inverse of mapPatternString in
    			// writeData.
    			list.add(JetChartPropertyValues.mapFillPattern(jrin.readUTF()));
    		}
    		info.setFills(list);    		
    	}

    	
    }
    public void writeData(DataOutput joout)throws IOException{
      	joout.writeInt(info.getType());
    	
    	
    	joout.writeDouble(info.getStartValue());
    	joout.writeDouble(info.getEndValue());
    	
    	joout.writeUTF(info.getCustomStartColor());
    	joout.writeUTF(info.getCustomEndColor());
    	joout.writeUTF(info.getCustomZeroColor());
    	
    	joout.writeBoolean(info.getMapZeroToWhite());
    	
    	joout.writeUTF(info.getSummaryName());
        int len = 0;
        List tmp = info.getLabelList();
    	// A null list is written as count 0, which readData reads back as an untouched list.
    	len = tmp != null ? tmp.size() : 0;
    	
    	joout.writeInt(len);
    	for(int i = 0; i < len; i++){
        	joout.writeUTF((String)tmp.get(i));
    	}
    	
    	
        tmp = info.getGroupValues();
        len = tmp != null ? tmp.size() : 0;
    	
    	joout.writeInt(len);
    	for(int i = 0; i < len; i++){
        	joout.writeDouble(((double[])tmp.get(i))[0]);
        	joout.writeDouble(((double[])tmp.get(i))[1]);
    	}
    	
    	tmp = info.getFills();
    	len = tmp != null ? tmp.size() : 0;
    	joout.writeInt(len);
    	if(len > 0){
    		for(int i = 0; i < len; i++){
    			joout.writeUTF(JetChartPropertyValues.mapPatternString((ChartFillPattern)tmp.get(i)));
    		}
    	}
    }
    /**
     * Must mirror writeData field by field: 4 bytes for the type int, 8 for each double and 1 for
     * the boolean. Each string costs its 2-byte length prefix plus JRObjectResult.UTFLength, and
     * each list costs a 4-byte count. For example, two group value pairs add 4 + 2 × 16 = 36
     * bytes.
     */
    protected int propLength(){
    	int len = 0;
    	len += 4;
    	len += 8 + 8;
    	len += 2 + JRObjectResult.UTFLength(info.getCustomStartColor());
    	len += 2 + JRObjectResult.UTFLength(info.getCustomEndColor());
    	len += 2 + JRObjectResult.UTFLength(info.getCustomZeroColor());
    	len += 1;//boolean   
    	
    	len += 2 + JRObjectResult.UTFLength(info.getSummaryName());
        
        List tmp = info.getLabelList();
        int lensize = tmp != null ? tmp.size() : 0;
        
        len += 4;
        for(int i = 0; i < lensize; i++){
            len += 2 + JRObjectResult.UTFLength((String)tmp.get(i));
        }
        
        tmp = info.getGroupValues();
        lensize = tmp != null ? tmp.size() : 0;
        
        len += 4;
        for(int i = 0; i < lensize; i++){
            len += 16;
        }
           	
        tmp = info.getFills();
        lensize = tmp != null ? tmp.size() : 0;
        
        len += 4;
        for(int i = 0; i < lensize; i++){
            len += 2 + JRObjectResult.UTFLength(JetChartPropertyValues.mapPatternString((ChartFillPattern)tmp.get(i)));
        }
      	
    	return len;
    }

}
