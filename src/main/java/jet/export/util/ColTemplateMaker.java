/*
 * Collects column boundaries from laid-out objects and passes them to a LayoutManager, which
 * derives the column template and widths. addToSpliter records each object's start and end
 * positions with a count per position, and addPair feeds the Spliter. calculate must run after all
 * additions, before the getters return anything but null.
 */
package jet.export.util;

import jet.export.excel.type1.Spliter;

/**
 * this class declare the width of columns returned by the jreport export engine
 */
public class ColTemplateMaker {
	
	private Spliter                 spliter;
	private LongKeyHashtable      	template;
	private int[]					columnWidths;
	private IntArrayList 			positions;
	private int						minSpan;
	private IntHashtable 			counts;
	private int 					maxCount;
	private int						instanceId;

	protected ColTemplateMaker( int instanceId){
		this.minSpan = Integer.MAX_VALUE;
		this.spliter = new Spliter();
		this.positions = new IntArrayList();
		this.counts = new IntHashtable();
		this.maxCount = 0;
		this.instanceId = instanceId;
	}


	protected LongKeyHashtable getColTemplate(){
		return template;
	}


	protected int[] getColumnWidths(){
		return columnWidths;
	}


	public void calculate(){

		LayoutManager manager = LayoutManager.getInstance( 1);
		manager.setParameter( positions, spliter, counts, maxCount, instanceId);
		manager.calculate();
		
		this.template = manager.getTemplate();
		this.columnWidths = manager.getAlternation();
	}


	/**
	 * Example: addToSpliter(10, 5) then addToSpliter(10, 3) leave positions 10, 15 and 13 with
	 * counts 2, 1 and 1, and maxCount 2. minSpan keeps the smallest non-zero length.
	 */
	protected void addToSpliter( int location, int length){
	
		if( minSpan > length && length != 0){
			minSpan = length;
		}
		
		//count the start position
		int key = location;
		int size1 = 0;
		if( !positions.contains( key)){
			positions.add( key);
			size1 = 1;
		}else{
			size1 = counts.get(key) + 1;
		}
		counts.put( key, size1);
		if( maxCount < size1){
			maxCount = size1;
		}

	   //count the end position
	   key = location + length;
	   int size2 = 0;
	   if( !positions.contains( key)){
	       positions.add( key);
	       size2 = 1;
	   }else{
	   	size2 = counts.get(key) + 1;
	   }
	   counts.put( key, size2);
	   if( maxCount < size2){
	        maxCount = size2;
	   }

	}

	protected void addPair( long pair){
		spliter.addPair( pair);
	}


}
