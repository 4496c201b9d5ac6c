/*
 * Collects the record positions and category values a chart needs from one report section, then
 * reads x, y and z series out of a data cursor on demand. Callers first bind it with setDSSection,
 * which copies the section's position and leaf group index and creates a private record on the
 * dependent cursor. They then register x rows with addXRecord and, for 3D charts, z rows with
 * addZRecord or addZValue. initZ builds the distinct z columns and a per-x map into them, after
 * which getX, getZ and getY read cells by moving the shared record to computed indexes. For 3D
 * charts, bReportOrder decides which axis getX and getZ return.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.LeafGroupList;
import jet.report.ChartDefine;
import jet.udo.chart.SingleChartDataset;
import jet.util.CharBinaryFormat;
import jet.util.IntVector;
import jet.util.Propertiable;

public class DSChartDataset extends ChartDefine implements SingleChartDataset{
	public int recordIndex = -1;
	public int groupLevel = -1;
	/**
	 * Taken from the first cell of the section's record; in DHTML mode add and addElement use it
	 * to pick the leaf group whose buffer decides how xRecords is read.
	 */
	public int leafIndex = -1;
	public int branchIndex = -1;// unic index for branch
	/**
	 * Layout depends on mode: when not grouped and not DHTML, element 0 is the first record index
	 * and element 1 the row count. When grouped, element 0 is the first index and later elements
	 * are offsets added one after another. In DHTML without grouping, element 0 is not counted as
	 * a row.
	 */
	IntVector xRecords = new IntVector();
	/**
	 * One IntVector per x entry, appended by addXRecord only for 3D charts, so addXRecord must run
	 * for an x index before addZRecord or addZValue use it.
	 */
	Vector zRecords = null;
	public Groupable groupList;
	/**
	 * Single record whose index every read moves, so reads replace each other's position and must
	 * not interleave.
	 */
	JRecord record;
	boolean bFooter = false;
	boolean bReportOrder = true;
	/**
	 * For each x entry, the zValues column that each of its z rows falls into, in row order.
	 */
	java.util.Vector vzmap;
	Object[] zValues;
	/**
	 * Z values pushed by addZValue; when present, initZ takes its columns from here instead of
	 * reading records.
	 */
	Vector vZValues;
	/**
	 * X values pushed by addXValue or cached by addElement; getX and getZ prefer this list over
	 * reading records.
	 */
	Vector vXValues;
	Vector vZGroupValues;
	Vector vXGroupValues;
	public int xGroupIndex = -1;
	public int zGroupIndex = -1;
	
	boolean samelevel = false;//same level on all records
	boolean bDHtml = false;
	
	CharBinaryFormat charFormat;
	String encoding = "XXXXXXXXX...";
	
	public DSChartDataset(){
	}

	public DSChartDataset(String x, String y,String z, boolean xGroup, boolean zGroup, boolean b3D, Object owner){
		super(x, y, z, xGroup, zGroup, b3D, owner);
	}
	
	public DSChartDataset(ChartDefine define){
		super(define.x, define.y,define.z, define.xGroup, define.zGroup, define.b3D, define.owner);
	}
	
	public DSChartDataset(DSSection section){
		setDSSection(section);		
	}
	
	/**
	 * Leaves record at its previous value (null on a new object) when the cursor cannot create
	 * one, since the exception is only logged. Cell 0 of the section's record must hold a
	 * DbNumber.
	 */
	public void setDSSection(DSSection section){
		recordIndex = section.recordIndex;
		groupLevel = section.groupLevel;
		JRecord record = section.getRecord();
		groupList = record.getRecordModel().getGroupable();
		leafIndex = ((DbNumber)record.getCell(0)).intValue();
		try{
			this.record = record.getDependCursor().createRecord();
		} catch(DSException dse){
			if(JRLog.isError(2))
				JRLog.error(2,dse);
		}
		bFooter = section.getObjectType() == 518 ||
		section.getObjectType() == 516 ||
		section.getObjectType() == 2562;
		// branchIndex stays -1 when the template has no BranchIdx property.
		Propertiable prop = section.getTemplate().getPropertyByName("BranchIdx");
		if (null != prop)
			branchIndex = ((Integer)prop.getNormalObject()).intValue();

	}
	
	/**
	 * Same binding as the DSSection overload, but reads position and level through table-row
	 * getters and checks a different set of footer type codes.
	 */
	public void setDSSection(DSTableRow section){
		recordIndex = section.getRecordIndex();
		groupLevel = section.getGroupLevel();
		JRecord record = section.getRecord();
		groupList = record.getRecordModel().getGroupable();
		leafIndex = ((DbNumber)record.getCell(0)).intValue();
		try{
			this.record = record.getDependCursor().createRecord();
		} catch(DSException dse){
			if(JRLog.isError(2))
				JRLog.error(2,dse);
		}
		bFooter = section.getObjectType() == 16777221 ||
		section.getObjectType() == 16777219 ;
		Propertiable prop = section.getTemplate().getPropertyByName("BranchIdx");
		if (null != prop)
			branchIndex = ((Integer)prop.getNormalObject()).intValue();

	}
	/**
	 * When false on a 3D chart, getX returns the z columns, getZ returns the x values, and
	 * getValues returns one column across all x entries.
	 */
	public void setReportOrder(boolean yes){
		bReportOrder = yes;
	}
	public boolean isFooter(){
		return bFooter;
	}
	public boolean is3D(){
		return b3D;
	}
	/**
	 * Differs from initZ() only in storing the encoding and in formatting DbChar columns only when
	 * none were read here: readValues already formats what it returns, so only values taken from
	 * vZValues still need it.
	 */
	public void initZ(String encoding){
		this.encoding = encoding;
		boolean dbvalues = false;
		if(b3D){
			Vector vzv =  vZValues;
			if(vZValues == null){
				vzv = new Vector();
				Object[] xvalues =  getX(this.encoding);
				// With no x records there is nothing to map, and zValues keeps its previous
				// content.
				if(xvalues == null) return;
				int xlen = xvalues.length;
				vzmap = new Vector(xlen);
				for(int i = 0; i < xlen; i++){
					Object[] zv = readValues(i,z);
					IntVector vidx = new IntVector();
					for(int j = 0; j < zv.length; j++){
						// Equal z values under different x entries share one column: x0 reading
						// [A,B] and x1 reading [B,C] give columns [A,B,C] and vzmap [[0,1],[1,2]].
						int idx = vzv.indexOf(zv[j]);
						if(idx == -1){
							dbvalues = true;
							vzv.addElement(((DbValue)zv[j]).clone());
							idx = vzv.size() - 1;
						}
						vidx.addElement(idx);
					}
					vzmap.addElement(vidx);
				}
			}
			// When vZValues was supplied, vzmap is not rebuilt here and must already have been
			// filled by addZValue.
			zValues = new Object[vzv.size()];
			for(int i = 0; i < zValues.length; i++){
				zValues[i] = vzv.elementAt(i);
				if(!dbvalues && zValues[i] instanceof DbChar){
					zValues[i] = format(zValues[i]);
				}
			}
		}
	}
	
	/**
	 * Same column building as initZ(String), using the current encoding, and always formatting
	 * DbChar columns.
	 */
	public void initZ(){
		if(b3D){
			Vector vzv =  vZValues;
			if(vZValues == null){
				vzv = new Vector();
				Object[] xvalues =  getX(encoding);
				if(xvalues == null) return;
				int xlen = xvalues.length;
				vzmap = new Vector(xlen);
				for(int i = 0; i < xlen; i++){
					Object[] zv = readValues(i,z);
					IntVector vidx = new IntVector();
					for(int j = 0; j < zv.length; j++){
						int idx = vzv.indexOf(zv[j]);
						if(idx == -1){
							vzv.addElement(((DbValue)zv[j]).clone());
							idx = vzv.size() - 1;
						}
						vidx.addElement(idx);
					}
					vzmap.addElement(vidx);
				}
			}
			zValues = new Object[vzv.size()];
			for(int i = 0; i < zValues.length; i++){
				zValues[i] = vzv.elementAt(i);
				if(zValues[i] instanceof DbChar){
					zValues[i] = format(zValues[i]);
				}
			}
		}
	}
	

	public void addXValue(DbValue value){
		if(vXValues == null) vXValues = new Vector();
		vXValues.addElement(value.clone());
	}
	/**
	 * For 3D charts, appends an empty z row list so that zRecords stays aligned index for index
	 * with xRecords.
	 */
	public void addXRecord(int idx){
		xRecords.addElement(idx);
		if(b3D){
			if(zRecords == null){
				zRecords = new Vector();
			}
			zRecords.addElement(new IntVector());
		}
	}
	public void addZRecord(int xindex, int zindex){
		((IntVector)zRecords.elementAt(xindex)).addElement(zindex);
	}
	public void addZValue(int xindex, DbValue value,DbValue groupvalue){
		IntVector vidx ;
		if(vZValues == null) {
			vZValues = new Vector();
			vZGroupValues = new Vector();
		}
		if(vzmap == null) vzmap = new Vector();
		// Only one list is appended per call, so xindex may be at most the current size; x entries
		// must arrive in increasing order.
		if(vzmap.size() <= xindex) 
			vzmap.addElement(new IntVector());
		vidx = (IntVector)vzmap.elementAt(xindex);
		
		int idx = vZValues.indexOf(value);
		int zrsize  = ((IntVector)zRecords.elementAt(xindex)).size();
		// A new column is also opened when this x entry's z record count exceeds the number of
		// known columns, even if the value was seen.
		if(idx == -1 || !(zrsize <= vZValues.size())){
			vZValues.addElement(value.clone());
			idx = vZValues.size() - 1;
			vZGroupValues.addElement(groupvalue.clone());
		}else {
			// If the matching column is already used by this x entry, later equal columns are
			// tried. For example, the second A under one x finds column 0 taken, indexOf(A,1)
			// returns -1, and a new column 1 is opened. vZGroupValues grows in step with vZValues.
			if(vidx.contains(idx)){
				do{
					idx = vZValues.indexOf(value,idx + 1);
				}while(vidx.contains(idx)); 
			
				if(idx == -1){
					vZValues.addElement(value.clone());
					idx = vZValues.size() - 1;
					vZGroupValues.addElement(groupvalue.clone());
				}
			}
		}
		vidx.addElement(idx);
	}
	public Object[] getX(String encoding){
		JRLog.indent("getX");
		// The encoding is replaced only by a non-null value other than the default string, so
		// callers may pass either to keep the current one.
		if(encoding!=null && !encoding.equals("XXXXXXXXX...")) {
			this.encoding = encoding;
		}
		
		Object[] result;
		// For 2D charts, or in report order, returns x values: cached values formatted anew on
		// each call, or else read through addElement, which may fill the cache. Otherwise the 3D
		// axes swap and the z columns are returned.
		if(bReportOrder || !b3D){
			if (vXValues != null) {
				result = new DbValue[vXValues.size()];
				for(int i = 0; i < result.length; i++){
					result[i] = vXValues.elementAt(i);
					if(result[i] instanceof DbChar){
						result[i] = format(result[i]);
					}
				}
				JRLog.deIndent("getX");
				return result;
			}
			JRLog.deIndent("getX");	
			return addElement(x);
		} 
		JRLog.deIndent("getX");
		return zValues;
	}
	/**
	 * Mirror of getX: in report order or for 2D charts it returns zValues, which is null until
	 * initZ has run. Otherwise it returns x values, read through add, which does not cache them.
	 */
	public Object[] getZ(String encoding){
		JRLog.indent("getZ");
		this.encoding = encoding;
		Object[] result;
		if(bReportOrder || !b3D){
			JRLog.deIndent("getZ");
			return zValues;
		} 
		if (vXValues != null) {
			result = new DbValue[vXValues.size()];
			for(int i = 0; i < result.length; i++){
				result[i] = vXValues.elementAt(i);
				if(result[i] instanceof DbChar){
					result[i] = format(result[i]);
				}
			}
			JRLog.deIndent("getZ");	
			return result;
		}
		JRLog.deIndent("getZ");	
		return add(x);
	}
	public Object[] getY(int index){
		
		JRLog.indent("getY");
		JRLog.deIndent("getY");
		return getValues(index, y.toUpperCase());
	}
	/**
	 * In report order, index selects an x entry. For 3D charts its values are spread over
	 * zValues.length slots through vzmap, leaving gaps null: columns [A,B,C], map [1,2] and values
	 * [5,7] give [null,5,7]. Otherwise index selects a z column, and one value per x entry is
	 * returned. Either way, 3D charts need initZ first.
	 */
	public Object[] getValues(int index, String y){
		if(bReportOrder){
			Object[] yvalues = readValues(index,y);
			if(b3D){
				IntVector vidx = (IntVector)vzmap.elementAt(index);
				Object[] zvalues = new Object[zValues.length];
				for(int i = 0; i < yvalues.length; i++){
					zvalues[vidx.elementAt(i)] = yvalues[i];
				}
				yvalues = zvalues;
			}
			return yvalues;
		} else {
			Object[] result;
			int size = xRecords.size();
			result = new Object[size];
			for(int i = 0; i < size; i++){
				Object[] yvalues = readValues(i,y);
				if(b3D){
					IntVector vidx = (IntVector)vzmap.elementAt(i);
					Object[] zvalues = new Object[zValues.length];
					for(int j = 0; j < yvalues.length; j++){
						zvalues[vidx.elementAt(j)] = yvalues[j];
					}
					yvalues = zvalues;
				}
				result[i] = yvalues[index];
			}
			return result;
		}
	}	
	public Object[] getValues(String y){
		return add(y);
	}	
	/**
	 * For 2D charts, reads every x row through add. For 3D charts, reads the z rows of x entry
	 * index, each cloned and DbChar formatted.
	 */
	private Object[] readValues(int index, String y){
		Object[] yvalues = null;
		if(!b3D){
			yvalues = add(y);
		}else{
				IntVector vr = (IntVector)zRecords.elementAt(index);
				// The first row is the first element plus one, and later elements are offsets:
				// [10,3,2] reads records 11, 14 and 16.
				if(zGroup){
					int size = vr.size();
					int idx = 0;
					if(size != 0)
						idx = vr.firstElement();
					
					yvalues = new DbValue[size];
					int rIndex = 0;
					for (int i = 0; i < size;i++){
						if(i == 0){
							rIndex = idx + 1;
						}else{
							rIndex += vr.elementAt(i);
						}
						record.setRecordIndex(rIndex);
						record.refresh(false);
						yvalues[i] = (DbValue)record.getCell(y).clone();
						if((DbValue)yvalues[i] instanceof DbChar){
							yvalues[i] = format(yvalues[i]);
						}
					}			
				} else {
					int size = vr.size();
					int idx = 0;
					if(size != 0)
						idx = vr.firstElement();
					
					// Without DHTML, element 0 is the start and element 1 the count: [20,4] reads
					// records 20 to 23. With DHTML, every element is an absolute record index.
					if(!bDHtml && size > 1){
						size = vr.elementAt(1);
					}
					yvalues = new DbValue[size];
					if (!bDHtml) {
						for (int i = 0; i < size; i++) {
							record.setRecordIndex(i + idx);
							record.refresh(false);
							yvalues[i] = (DbValue) record.getCell(y).clone();
							if ((DbValue) yvalues[i] instanceof DbChar) {
								yvalues[i] = format(yvalues[i]);
							}
						}
					} else {
						for (int i = 0; i < size; i++) {
							record.setRecordIndex(vr.elementAt(i));
							record.refresh(false);
							yvalues[i] = (DbValue) record.getCell(y).clone();
							if ((DbValue) yvalues[i] instanceof DbChar) {
								yvalues[i] = format(yvalues[i]);
							}
						}
					}
				}
		}
		return yvalues;
	}
	public void setDhtml(boolean bDHtml) {
		this.bDHtml = bDHtml;
	}    
	/**
	 * Returns null when no x record exists. Otherwise returns one value of column y per x row,
	 * following the xRecords layout of the current mode.
	 */
	private Object[] add(String y){
		DbValue[] yvalues = null;
		int rowsize = xRecords.size();
		if(rowsize==0){
			return null;
		}
		
		if(!bDHtml && !xGroup && rowsize > 1){
			rowsize = xRecords.elementAt(1);
		}
		
		// In DHTML without grouping, element 0 marks a start rather than a row, so the count is
		// one less: [7,12,15] gives 2 rows.
		if (bDHtml && !xGroup) {
			rowsize--;
		}
		int idx = 0;
		if(rowsize != 0)
			idx = xRecords.firstElement();
		
		yvalues = new DbValue[rowsize];
		// add y value for chart,Y is summaryId name.
		if(y != null && y.length() >= 1){
			if(xGroup){
				int rIndex = 0;
				for (int i = 0; i < rowsize; i++) {
					if (i == 0) {
						rIndex = idx;
					} else {
						rIndex += xRecords.elementAt(i);
					}
					record.setRecordIndex(rIndex);
					record.refresh(false);
					yvalues[i] = (DbValue) record.getCell(y).clone();
					if (yvalues[i] instanceof DbChar) {
						yvalues[i] = format(yvalues[i]);
					}
				}
			}else {
				if(!bDHtml){
					for(int i = 0; i < rowsize; i++){
						record.setRecordIndex(i + idx);
						record.refresh(false);
						yvalues[i] = (DbValue)record.getCell(y).clone();
						if(yvalues[i] instanceof DbChar){
							yvalues[i] = format(yvalues[i]);
						}
					}			
				} else {
					 Group group = (jet.dataengine.api.Group)((LeafGroupList)groupList).getLeafGroups().elementAt(leafIndex);
					 
					 // If the record reads the leaf group's own buffer, elements 1 onward are
					 // absolute indexes: [7,12,15] reads records 12 and 15. Otherwise rows run
					 // consecutively from element 0, reading records 7 and 8.
					 if (record.getDependCursor() == group.getDbBuffer()) {
						for (int i = 1; i < rowsize + 1; i++) {
							record.setRecordIndex(xRecords.elementAt(i));
							record.refresh(false);
							yvalues[i - 1] = (DbValue) record.getCell(y).clone();
							if (yvalues[i - 1] instanceof DbChar) {
								yvalues[i - 1] = format(yvalues[i - 1]);
							}
						}
					 } else {
						int rIndex = xRecords.elementAt(0);
						int k = -1;
						for (int i = 0; i < rowsize; i++) {
							if (0 == i) {
								k = rIndex;
							} else {
								k++;
							}
							record.setRecordIndex(k);
							record.refresh(false);
							yvalues[i] = (DbValue) record.getCell(y).clone();
							if (yvalues[i] instanceof DbChar) {
								yvalues[i] = format(yvalues[i]);
							}
						}						
					 }
				
				}
			}
		} else {
			if(xGroup){
				yvalues[0] = new DbChar("Report");
				((DbChar)yvalues[0]).setColDesc(new DbColDesc(((DbChar)yvalues[0]).get(),
				1,
				0,
                0,
				2));
			} else {
				for(int i = 0; i < rowsize; i ++){
					yvalues[i] = new DbChar(i + "");
					((DbChar)yvalues[i]).setColDesc(new DbColDesc(((DbChar)yvalues[i]).get(),
					1,
					0,
                    0,
					2));
					
				}
			}
		}
		
		
		return yvalues;
		
		
	}
	

	
	/**
	 * Same reading as add, except that in grouped mode with no cached x values, it stores the
	 * unformatted values in vXValues and vXGroupValues so later getX calls take them from the
	 * cache.
	 */
	private Object[] addElement(String y){
		DbValue[] yvalues = null;
		int rowsize = xRecords.size();
		if(rowsize==0){
			return null;
		}
		
		if(!bDHtml && !xGroup && rowsize > 1){
			rowsize = xRecords.elementAt(1);
		}
		
		if (bDHtml && !xGroup) {
			rowsize--;
		}
		int idx = 0;
		if(rowsize != 0)
			idx = xRecords.firstElement();
		
		yvalues = new DbValue[rowsize];
		// add y value for chart,Y is summaryId name.
		if(y != null && y.length() >= 1){
			if(xGroup){
				boolean needadd = false;
				int rIndex = 0;
				if(vXValues == null){
					vXValues = new Vector();
					vXGroupValues = new Vector();
					needadd = true;
				}
				for (int i = 0; i < rowsize; i++) {
					if (i == 0) {
						rIndex = idx;
					} else {
						rIndex += xRecords.elementAt(i);
					}
					record.setRecordIndex(rIndex);
					record.refresh(false);
					yvalues[i] = (DbValue) record.getCell(y).clone();
					if(needadd){
						vXValues.add(yvalues[i]);
						vXGroupValues.add(yvalues[i]);
					}
					if (yvalues[i] instanceof DbChar) {
						yvalues[i] = format(yvalues[i]);
					}
				}
			}else {
				if(!bDHtml){
					for(int i = 0; i < rowsize; i++){
						record.setRecordIndex(i + idx);
						record.refresh(false);
						yvalues[i] = (DbValue)record.getCell(y).clone();
						if(yvalues[i] instanceof DbChar){
							yvalues[i] = format(yvalues[i]);
						}
					}			
				} else {
					 Group group = (jet.dataengine.api.Group)((LeafGroupList)groupList).getLeafGroups().elementAt(leafIndex);
					 
					 if (record.getDependCursor() == group.getDbBuffer()) {
						for (int i = 1; i < rowsize + 1; i++) {
							record.setRecordIndex(xRecords.elementAt(i));
							record.refresh(false);
							yvalues[i - 1] = (DbValue) record.getCell(y).clone();
							if (yvalues[i - 1] instanceof DbChar) {
								yvalues[i - 1] = format(yvalues[i - 1]);
							}
						}
					 } else {
						int rIndex = xRecords.elementAt(0);
						int k = -1;
						for (int i = 0; i < rowsize; i++) {
							if (0 == i) {
								k = rIndex;
							} else {
								k++;
							}
							record.setRecordIndex(k);
							record.refresh(false);
							yvalues[i] = (DbValue) record.getCell(y).clone();
							if (yvalues[i] instanceof DbChar) {
								yvalues[i] = format(yvalues[i]);
							}
						}						
					 }
				
				}
			}
		} else {
			if(xGroup){
				yvalues[0] = new DbChar("Report");
				((DbChar)yvalues[0]).setColDesc(new DbColDesc(((DbChar)yvalues[0]).get(),
				1,
				0,
                0,
				2));
			} else {
				for(int i = 0; i < rowsize; i ++){
					yvalues[i] = new DbChar(i + "");
					((DbChar)yvalues[i]).setColDesc(new DbColDesc(((DbChar)yvalues[i]).get(),
					1,
					0,
                    0,
					2));
					
				}
			}
		}
		
		
		return yvalues;
		
		
	}
	public void setSLevel(boolean samelevel) {
		this.samelevel = samelevel;
	}
	
	public boolean getSLevel() {
		return samelevel;
	}
	/**
	 * Builds a new CharBinaryFormat from the current encoding on each call. It wraps the formatted
	 * text in a DbChar and keeps the source column descriptor when the value is a DbValue.
	 */
	private DbValue format(Object value){
		charFormat = new CharBinaryFormat(encoding);
		DbChar dc = new DbChar(
				charFormat.format(value.toString()));
		if(value instanceof DbValue){
			dc.setColDesc(((DbValue)value).getColDesc());
		}
		value = null;
		charFormat = null;
		return dc; 
		
	}
	/**
	 * The no-argument forms return null; only the encoding overloads produce values.
	 */
	public Object[] getX() {
		return null;
	}
	public Object[] getZ() {
		return null;
	}

	public void addXGroupValue(DbValue clone) {
		if(vXGroupValues == null) vXGroupValues = new Vector();
		vXGroupValues.addElement(clone.clone());
		
	}
}
