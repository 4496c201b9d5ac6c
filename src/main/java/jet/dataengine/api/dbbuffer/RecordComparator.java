/*
 * Pairs columns of two record models by case-insensitive name and compares records on those pairs
 * only. The constructor builds the pairs once and skips unnamed columns; a name repeated on either
 * side yields one pair per match. equal walks the pairs in order and answers true when none
 * differ, including when no names matched.
 */
package jet.dataengine.api.dbbuffer;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbColDesc;

/**
 * compare the two field which have the same name
 */
public class RecordComparator
{
	private int[] leftIndexes;
	private int[] rightIndexes;

	
	public RecordComparator( JRecordModel leftRM,
			JRecordModel rightRM )
	{
		DbColDesc left[] = leftRM.getColDescs( );
		DbColDesc right[] = rightRM.getColDescs( );  	 
		List leftList = new ArrayList();
		List rightList = new ArrayList();
		for(int i=0;i<left.length;i++)
		{
			String leftName = left[i].getColName( );
			for(int j=0;j<right.length;j++)
			{
				if(leftName!=null&&right[j].getColName( )!=null&&leftName.equalsIgnoreCase( right[j].getColName( ) ))
				{
					leftList.add(new Integer( i ));					
					rightList.add(new Integer( j ));
				}
			}
		}
		
		leftIndexes = new int[leftList.size( )];
		rightIndexes = new int[leftList.size( )];
		for(int i=0;i<rightIndexes.length;i++)
		{
			leftIndexes[i] = ((Integer)leftList.get( i )).intValue( );
			rightIndexes[i] = ((Integer)rightList.get( i )).intValue( );
		}
		
	}

	public boolean equal( JRecord left,JRecord right )
	{		
		for(int i=0,length=leftIndexes.length;i<length;i++){
			// The first pair whose DbValue.compareTo is nonzero ends the check.
			if(left.getCell(leftIndexes[i]).compareTo( right.getCell( rightIndexes[i] ) )!=0){
				return false;
			}
		}
		return true;
	}

}
