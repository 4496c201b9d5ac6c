/*
 * Holds one measure reference of a multidimensional formula: a list of Dimension coordinates plus
 * either an Aggregation or a measure name, tagged by a measure type code. A null or empty
 * dimension list marks the current cell, and that flag decides whether dimensions are printed,
 * generated or serialized. toString renders the expression form, toJavaCode emits Java statements
 * that rebuild the object, and write/read share a mirrored binary layout. getRuntimeMe and clone
 * both copy the aggregation side while sharing the dimension Vector with the source.
 */
package jet.formula.application.cm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.FormulatoJava;

/**
 * 多维分析表达式结构.
 */
public class MeasureExpression {
	/**
	 * Starts as an empty Vector so that the no-arg constructor followed by read can append to it;
	 * the other constructors replace it with the caller's Vector, which may be null.
	 */
	private Vector dimensions = new Vector();

	/**
	 * @return 维度信息.
	 */
	public Vector getDimensionCollection() {
		return dimensions;
	}

	/**
	 * AGGREGATION uses the aggregation field; MEASURE, CTF and DETAIL use measureName instead.
	 */
	public static final int MEASURE_TYPE_AGGREGATION     = 0;
	public static final int MEASURE_TYPE_MEASURE 		     = 1;
	public static final int MEASURE_TYPE_CTF   		     = 2;
	public static final int MEASURE_TYPE_DETAIL 		 	    = 3;

	/** 指标类型 */
	private int measureType;
	/** 是否当前格 */
	private boolean currentCell;
	/** 聚合信息 */
	private Aggregation aggregation;
	/** 指标名称 */
	private String measureName;
	
	/**
	 * @return 指标类型.
	 */
	public int getMeasureType() {
		return measureType;
	}

	public MeasureExpression() {
		
	}
	
	/**
	 * @param measureType 指标类型.
	 * @param measureName 指标名称.
	 */
	public MeasureExpression(int measureType, String measureName) {
		this(null, measureType, measureName);
	}

	/**
	 * @param aggregation 聚合描述.
	 */
	public MeasureExpression(Aggregation aggregation) {
		this(null, aggregation);
	}

	public boolean isCurrentCell() {
		return currentCell;
	}
	
	/**
	 * @param collection 维度信息.
	 * @param measureType 指标类型.
	 * @param measureName 指标名称.
	 */
	public MeasureExpression(
		Vector collection,
		int measureType,
		String measureName) {

		this.dimensions = collection;
		this.measureType = measureType;
		this.measureName = measureName;
		// A null or empty collection means there are no coordinates, i.e. the current cell; e.g.
		// null or new Vector() give true, and a Vector holding one Dimension gives false.
		this.currentCell = collection == null ? true : (collection.size() == 0);
	}

	/**
	 * @param collection 维度信息
	 * @param aggregation 聚合描述
	 */
	public MeasureExpression(Vector collection, Aggregation aggregation) {
		this.dimensions = collection;
		this.measureType = MEASURE_TYPE_AGGREGATION;
		this.aggregation = aggregation;
		this.currentCell = collection == null ? true : (collection.size() == 0);
	}

	public Aggregation getAggregation() {
		return aggregation;
	}
	
	public String getMeasureName() {
		return measureName;
	}

	private MeasureExpression deepClone = null;

	/**
	 * Keys into the predefs table of toJavaCode, each mapped to a variable name or text used in
	 * the generated code.
	 */
	public static final String ASSIGN 			= "meName";
	public static final String VECTOR_VAR 		= "vectorName";	
	public static final String DIMENSION_VAR 	= "dimensionName";	
	public static final String MEMBER_VAR 		= "memberName";	
	public static final String AGG_VAR 		= "aggName";	
	public static final String AGG_ARRAY 		= "aggArray";	
	public static final String DESC_VAR 		= "descName";	
	public static final String INDENT  		= "indent";	

	/**
	 * Built once and cached, so later calls return the same object. Each Aggregation is rebuilt
	 * from its AggDesc through makeAgg; for a compound aggregation, slot 0 of the used list is the
	 * new top-level aggregation itself, and slots 1 onward are rebuilt from the source's entries.
	 */
	public MeasureExpression getRuntimeMe() {
		if (deepClone ==null) {
			deepClone = new MeasureExpression();
			if (this.measureType == MEASURE_TYPE_AGGREGATION) {
				deepClone.aggregation = Aggregation.makeAgg(aggregation.getAggDesc());
				if (this.aggregation instanceof CompondAggregation) {
					Aggregation[] us = ((CompondAggregation)aggregation).getUsedAggs();
					Aggregation[] first = new Aggregation[us.length];
					first[0] = deepClone.aggregation;
					for(int i=1; i<first.length; i++) {
						first[i] = Aggregation.makeAgg(us[i].getAggDesc());				
					}
					((CompondAggregation)deepClone.aggregation).setUsedAggs(first);
				}
			}
			// Because the Dimension objects are shared, changing them affects both this expression
			// and its runtime copy.
			deepClone.dimensions = dimensions;// shared, not cloned
			deepClone.currentCell = currentCell;
			deepClone.measureType = measureType;
			deepClone.measureName = measureName;
		}
		
		return deepClone;
	}
	
	public void setMeasure(String value) {
		measureName = value;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("@(");
		// Dimensions are joined with no separator and followed by ", "; e.g. a MEASURE named Sales
		// at the current cell prints "@(@Sales)", and DETAIL adds no body.
		if (!currentCell) {
			for (Enumeration e = dimensions.elements(); e.hasMoreElements(); ) {
				Dimension d = (Dimension)e.nextElement();
				sb.append(d.toString());
			}
			sb.append(", ");			
		}
		switch(measureType) {
		case MEASURE_TYPE_AGGREGATION:
			AggDesc ad = aggregation.getAggDesc();
			sb.append(Aggregation.getFunctionName(ad.aggCode))
			  .append("(")
			  
			  .append(ad.fieldname)
			  .append("[")
			  .append(ad.qualifiedFieldName())
			  .append("])");
			break;
		case MEASURE_TYPE_MEASURE:
		case MEASURE_TYPE_CTF:
			sb.append("@" + getMeasureName());
			break;
		}
		
		sb.append(")");

		return sb.toString();
	}

	/**
	 * 生成用于构造本对象的java代码.
	 * @param predefs {@link #ASSIGN}、 {@link #VECTOR_VAR} 等常量.
	 * @return 构造本对象的java代码.
	 */
	public String toJavaCode(Hashtable predefs) {
		// meName is written directly before "new MeasureExpression(", so its value must carry the
		// assignment text itself, e.g. "me = "; vectorName, aggName and aggArray must name
		// variables declared in the surrounding generated code.
		String indent = (String)predefs.get(INDENT);
		String meName = (String)predefs.get(ASSIGN);
		String vectorName = (String)predefs.get(VECTOR_VAR);
		String aggName = (String)predefs.get(AGG_VAR);
		String aggArray = (String)predefs.get(AGG_ARRAY);
		StringBuffer sb = new StringBuffer();

		if (!currentCell) {
			sb.append(vectorName).append(" = new Vector();");
			sb.append("\n");
			for (Enumeration e = dimensions.elements(); e.hasMoreElements(); ) {
				Dimension d = (Dimension)e.nextElement();
				String construct = d.toJavaCode();
				sb.append("		").append(vectorName).append(".addElement(")
				  .append(construct)
				  .append(");\n");
			}		
		} else
			sb.append(vectorName).append(" = null;").append("\n");	

		switch(measureType) {
		case MEASURE_TYPE_AGGREGATION:
			String str = FormulatoJava.createAggDesc(indent, aggregation.getAggDesc());
			sb.append("		").append(aggName).append(" = Aggregation.makeAgg(").append(str).append(");\n");
			// Mirrors getRuntimeMe: the array's first slot is the top-level aggregation, and each
			// later slot is built from its own AggDesc.
			if (aggregation instanceof CompondAggregation) {
				Aggregation[] us = ((CompondAggregation)aggregation).getUsedAggs();
				sb.append("		").append(aggArray).append(" = new Aggregation[").append(us.length).append("];\n");				
				sb.append("		").append(aggArray).append("[0] = ").append(aggName).append(";\n");
				for (int i=1; i<us.length; i++) {
					str = FormulatoJava.createAggDesc(indent, us[i].getAggDesc());
					sb.append("		").append(aggArray).append("[").append(i).append("] = ")
					  .append("Aggregation.makeAgg(").append(str).append(");\n");
				}
				sb.append("		((CompondAggregation)").append(aggName).append(").setUsedAggs(")
				  .append(aggArray).append(");\n");
				
			}
			sb.append("		").append(meName);
			sb.append("new MeasureExpression(").append(vectorName).append(", ").append(aggName).append(");\n");
			break;
		case MEASURE_TYPE_MEASURE : 
		case MEASURE_TYPE_CTF 	  :
		case MEASURE_TYPE_DETAIL :
			sb.append("		").append(meName);
			sb.append("new MeasureExpression(").append(vectorName).append(", ").append(measureType)
				  .append(", \"").append(measureName).append("\");\n");
			break;
		}

		return sb.toString();	
	}

	/**
	 * 按照指定格式输出到数据流.
	 * @param dos 输出流
	 */
	public void write(DataOutputStream dos) throws IOException {
		// Layout: the type, the current-cell flag, the dimension count (0 for the current cell)
		// and each Dimension; then either the top AggDesc plus, for compound aggregations, the
		// used-array length and the AggDescs from index 1, or the measure name as UTF.
		dos.writeInt(measureType);
		dos.writeBoolean(currentCell);
		if (!currentCell) {
			dos.writeInt(dimensions.size());
			for (Enumeration e = dimensions.elements(); e.hasMoreElements(); ) {
				Dimension d = (Dimension)e.nextElement();
				d.write(dos);
			}
		} else {
			dos.writeInt(0);
		}
		switch(measureType) {
		case MEASURE_TYPE_AGGREGATION:
			AggDesc ad = aggregation.getAggDesc();
			ad.writeToStream(dos);
			if (aggregation instanceof CompondAggregation) {
				Aggregation[] us = ((CompondAggregation)aggregation).getUsedAggs();
				dos.writeInt(us.length);
				// Index 0 is skipped because it is the top-level aggregation, already written
				// above.
				for (int i=1; i<us.length; i++) {
					ad = us[i].getAggDesc();
					ad.writeToStream(dos);
				}
			}
			break;
		case MEASURE_TYPE_MEASURE : 
		case MEASURE_TYPE_CTF 	  : 
		case MEASURE_TYPE_DETAIL:
			dos.writeUTF(measureName);
			break;
		}
	}

	/**
	 * 按照写入时指定的格式读取本对象.
	 * @param dis 数据流
	 * @param categoryCount, seriesCount,  指定维时ROW,COLUMN用到的信息，
	 * 也可不指定，传0.
	 */
	public void read(DataInputStream dis, int categoryCount, int seriesCount) throws IOException {
		// Dimensions are appended to the existing Vector, so this must run on an object made with
		// the no-arg constructor; the count is read even for the current cell to stay aligned with
		// write.
		measureType = dis.readInt();
		currentCell = dis.readBoolean();
		int count = 0;
		if (!currentCell) {
			count = dis.readInt();
			for (int i=0; i<count; i++) {
				Dimension d = new Dimension();
				d.read(dis);
				dimensions.addElement(d);
			}		
		} else {
			count = dis.readInt();
		}
		switch(measureType) {
		case MEASURE_TYPE_AGGREGATION:
			AggDesc ad = new AggDesc();
			ad.readFromStream(dis, categoryCount, seriesCount);
			aggregation = Aggregation.makeAgg(ad);
			// A used list is read only when makeAgg returns a CompondAggregation for this AggDesc,
			// the same test write applied; e.g. a stored length of 3 reads two more AggDescs into
			// slots 1 and 2.
			if (aggregation instanceof CompondAggregation) {
				count = dis.readInt();
				Aggregation[] us = new Aggregation[count];
				us[0] = aggregation;
				for (int i=1; i<count; i++) {
					ad = new AggDesc();
					ad.readFromStream(dis, categoryCount, seriesCount);
					us[i] = Aggregation.makeAgg(ad);					
				}
				((CompondAggregation)aggregation).setUsedAggs(us);
			}
			break;
		case MEASURE_TYPE_MEASURE : 
		case MEASURE_TYPE_CTF 	  :
		case MEASURE_TYPE_DETAIL :
			measureName = dis.readUTF();
			break;
		}
	}

	/**
	 * 复制 MeasureExpression，
	 * 并不是深度复制，
	 * 两个MeasureExpression共用的部分:
	 * Vector dimensions.
	 */
	@Override
	public Object clone() {
		// Unlike getRuntimeMe, each call makes a new object and copies the aggregation with
		// deepClone; the copy's runtime cache starts empty.
		MeasureExpression result = new MeasureExpression();
		
		if (this.measureType == MEASURE_TYPE_AGGREGATION) {
			result.aggregation = this.aggregation.deepClone();
		}
		
		result.dimensions = dimensions;
		result.currentCell = currentCell;
		result.measureType = measureType;
		result.measureName = measureName;

		return result;
	}
}
