package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

import jet.universe.businesslogic.joinpathtools.GraphJoinPathAPI;
import jet.universe.businesslogic.joinpathtools.JoinPathSetAPI;

/**
 * Store all join path that created by path and loop by section. Every section is a ArrayList.
 * 
 * @see jet.universe.businesslogic.joinpathtools.graph.GraphJoinPath
 */
public class JoinPathSet implements JoinPathSetAPI 
{
    /**
     * Sections are 0-based in addJoinPath and 1-based in getSections. The array starts with ten
     * empty lists, and maxSection is -1 until the first add.
     */
    private ArrayList[] sections = new ArrayList[10];
    private int length = sections.length;
    private int maxSection = -1;
    private boolean runGetSectionCount = false;
    
    /**
     * Constructor
     */
    public JoinPathSet()
    {
        for(int i = 0; i< length; i++)
        {
            sections[i] = new ArrayList();
        }
    }
    
    /**
     * Returns the total number of sections.
     * 
     * @return The count of sections.
     */
    public int getSectionCount() 
    {
        // Compacts the array by dropping empty sections up to maxSection and shifting later ones
        // down, so section numbers can change. For example, with indices 0 and 2 filled and 1
        // empty, the count is 2 and getSections(2) returns old index 2.
        int nullCount = 0;
        for(int i = 0; i<= maxSection; i++)
        {
            if(sections[i].size() == 0)
            {
                sections[i] = null;
                nullCount++;
            }
        }
        
        if(nullCount > 0)
        {
            int offset = 0;
            ArrayList[] tem = new ArrayList[maxSection - nullCount + 1];
            for(int i = 0; i<= maxSection; i++)
            {
                if(sections[i] != null)
                {
                    tem[offset++] = sections[i];
                }
            }
            
            sections = tem;
            maxSection = maxSection - nullCount;
            // After compaction the array is exactly maxSection + 1 long.
            length = sections.length;
        }
        
        this.runGetSectionCount = true;
        return maxSection + 1;
    }
    
    /**
     * Returns the first join path in the section which sectionNum represent.
     * 
     * @param sectionNum The section index. Such as 1, 2, 3...
     * 
     * @return A GraphJoinPathAPI object.
     */
    public GraphJoinPathAPI getSections(int sectionNum) 
    {
        // Compacts first if anything was added since the last count, so the numbers below refer to
        // the compacted sections.
        if(this.runGetSectionCount == false)
        {
            getSectionCount();
        }
        
        if(sectionNum < 1 || sectionNum > maxSection + 1)
        {
            return null;
        }
        
        sectionNum --;
        ArrayList list = sections[sectionNum];
        GraphJoinPathAPI[] joinPaths = new GraphJoinPathAPI[list.size()];
        list.toArray(joinPaths);
        // Only the first join path of the section is returned. Later distinct paths stay stored
        // but are not reachable here.
        return joinPaths[0];
    }
    
    /**
     * Add a join path to the sectionNum section which begin with 0.
     * 
     * @param joinPath A GraphJoinPath object.
     * @param sectionNum The section which join path to add.
     */
    public void addJoinPath(GraphJoinPath joinPath, int sectionNum)
    {
        if(sectionNum > maxSection)
        {
            maxSection = sectionNum;
        }
        
        if(sectionNum >= length)
        {
            // Grows by at least five slots, enough to hold sectionNum, and fills the new ones with empty lists.
            ArrayList[] tem = new ArrayList[Math.max(length + 5, sectionNum + 1)];
            System.arraycopy(sections, 0, tem, 0, length);
            sections = tem;
            for(int i = length; i< sections.length; i++)
            {
                sections[i] = new ArrayList();
            }
            length = sections.length;
        }
        
        ArrayList list = sections[sectionNum];
        // A duplicate, as judged by GraphJoinPath.equals, is ignored and leaves the compaction
        // flag unchanged.
        for(int i = 0, size = list.size(); i< size; i++)
        {
            GraphJoinPath existancePath = (GraphJoinPath) list.get(i);
            if(existancePath.equals(joinPath))
            {
                //already exist
                return;
            }
        }
        
        list.add(joinPath);
        // A new entry may leave earlier sections empty, so the next read must compact again.
        this.runGetSectionCount = false;
    }
    
    /**
     * Returns the string description sample:
     * 
     * Section Count : 2
     * Section : 1
     * Used join path names : 
     *  Joins : {ONLINE_ACCOUNT, BANK_ACCOUNT, }
     * Section : 2
     * Used join path names : 
     *  Joins : {BONDS_PRODUCT, BOND_ACCOUNT, }
     * 
     * @return The string description for this object.
     */
    public String toString()
    {
        // Compacts the sections as a side effect.
        int count = getSectionCount();
        StringBuffer buf = new StringBuffer("Section Count : " + count);
        for(int i = 1; i<= count; i++)
        {
            GraphJoinPathAPI joinPath = getSections(i);
            buf.append("\nSection : " + i + "\n");
            buf.append(joinPath.toString());
        }
        return buf.toString();
    }
}
