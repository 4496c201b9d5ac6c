/*
 * An ArrayList of Edge objects with typed overloads that delegate to the inherited methods.
 * Equality and membership go through Edge.equals and so ignore edge direction. It also converts
 * the edges to name pairs, to their distinct endpoint vertices, or to a bracketed key string.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

public class EdgeList extends ArrayList{

    public EdgeList()
    {
        super();
    }
    
    /**
     * Each row is {start, end} in list order. For example, [Edge("A","B")] becomes {{"A","B"}}.
     */
    public String[][] toTwoDimensionArray(){
        int size = size();
        String[][] edges = new String[size][2];
        Edge eTem = null;        
        for(int i=0;i<size;i++){
            eTem = (Edge)get(i);
            edges[i][0] = eTem.startKey();
            edges[i][1] = eTem.endKey();
        }
        return edges;
    }
    
    /**
     * These typed methods overload the inherited Object versions rather than replacing them, so
     * they are chosen only when the argument's static type is Edge or EdgeList.
     */
    public boolean add(Edge edge){
    	return super.add(edge);
    }
    
    public void add(int index,Edge edge){
    	super.add(index,edge);
    }
    
    public boolean addAll(EdgeList edgeList){
    	return super.addAll(edgeList);
    }
    
    public boolean addAll(int index,EdgeList edgeList){
    	return super.addAll(index,edgeList);
    }
    
    public Edge set(int index,Edge edge){
    	return (Edge)super.set(index,edge);
    }
    
    /**
     * Matching uses Edge.equals, so a reversed edge counts as present.
     */
    public boolean contains(Edge edge){
		int size = size();
		Edge e = null;
        for(int i=0;i<size;i++){
        	e = (Edge)get(i);
        	if(edge.equals(e)){
        		return true;
        	}
        }
    	return false;
    }
    
    public int indexOf(Edge edge){
    	return super.indexOf(edge);
    }
    
    /**
     * 判断联结集合是否相等，但是不比较联结的索引号！
     */
    public boolean equals(Object o){
		if(o == null){
			return false;
		}
		// Casts the argument to EdgeList, then requires the same size and that each edge of the
		// target is found here. Order and direction are ignored.
		EdgeList target = (EdgeList)o;
		int thisSize = size();
		int targetSize = target.size();
		if(thisSize != targetSize){
			return false;
		}
		Edge e = null;
        for(int i=0;i<thisSize;i++){
        	e = (Edge)target.get(i);
        	if(!contains(e)){
        		return false;
        	}
        }
    	return true;
    }
    /**
     * 将给定的VertexList对象与实例中的VertexList对象对比出不包含的Vertex对象
     * @param vertices 顶点集合
     * @return 该实例中不包含的Vertex对象
     */
    public VertexList getUncontainsVertices( VertexList vertices ){
    	VertexList uncontainsV = new VertexList();
    	// Builds this list's distinct endpoints first, then keeps each given vertex that
    	// VertexList.contains does not report among them.
    	VertexList thisV = getVertices();
    	int size = vertices.size();
    	Vertex v = null;
    	for ( int i = 0; i < size; ++i ){
    		v = (Vertex)vertices.get(i);
    		if ( !thisV.contains(v) ){
    			uncontainsV.add(v);
    		}
    	}
    	return uncontainsV;
    }
    
    /**
     * 返回该集合所对应的Vertex集合
     * @return Vertex集合
     */
    public VertexList getVertices(){
        VertexList vertices = new VertexList();
        Edge e = null;
        Vertex v = null;
        int size = size();
        // Adds the start and then the end of each edge unless VertexList.contains already reports
        // it, in order of first appearance.
        for(int i=0;i<size;i++)
        {
            e = (Edge)get(i);
            v = new Vertex(e.startKey());
            if(!vertices.contains(v))
            {
            	vertices.add(v);
            }
            v = new Vertex(e.endKey());
            if(!vertices.contains(v))
            {
            	vertices.add(v);
            }
        }
        return vertices;
    }
    
    public String toString(){
    	StringBuffer strBuf = new StringBuffer();
    	int size = super.size();
    	strBuf.append("[");
    	// Every key is followed by ", ", including the last: a single edge prints as "[(A,B), ]".
    	for(int i=0;i<size;i++){
    		strBuf.append(((Edge)super.get(i)).getKey()+", ");
    	}
    	strBuf.append("]");
    	return strBuf.toString();
    }
}
