/*
 * Position result holding a two-dimensional group-tree path beside the group index and record from
 * MsetInfo. The path array is stored and returned as given, so the caller and this object share
 * it.
 */
package jet.dataengine.api.group;

import jet.dataengine.api.dbbuffer.JRecord;

public class MSInfo extends MsetInfo
{
    int[][] gtPath;

    public MSInfo()
    {
    }    

    public MSInfo(int grpIdx, int[][] grpPath, JRecord record)
    {
        this.grpIdx = grpIdx;
        gtPath = grpPath;
        this.record = record;
    }

    /**
     * 获得GroupTreePath
     * @return grptree path, int[][]类型
     */
    public int[][] getGrpPath()
    {
    	return gtPath;
    }
    
    public void setGrpPath(int[][]path)
    {
    	gtPath=path;    	
    }
    
    
}
