/*
 * A directed graph kept as an adjacency matrix parallel to a vertex array, where vertex i is
 * vertexes[i] and an edge from i to j is a positive adjacency[i][j]. Adding vertices grows both
 * arrays and keeps the array's runtime component type, so getVertexes can be cast to a typed
 * array. topoSort orders the vertices on a copy of the matrix, and getCircle returns the vertices
 * it could not order. getReverseReachableSet extracts a vertex and its ancestors as a new graph,
 * and merge folds another graph in by matching vertices with equals.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.util.IntStack;
import jet.util.IntVector;

public class DirectedGraph {

    /**
     * Null until a vertex exists; positions in this array are the vertex ids that every edge
     * method takes.
     */
    private Object[] vertexes;

    /**
     * Square, with one row and one column per vertex; this class only ever writes 0 or 1.
     */
    private int[][] adjacency;

    /**
     * The given array itself becomes vertex storage, with no edges. A null array leaves both
     * fields null until addVertex.
     */
    protected DirectedGraph(Object[] vertexes) {
        this.vertexes = vertexes;
        if (vertexes != null) {
            int len = vertexes.length;
            adjacency =  new int[len][len];
            for (int i = 0; i < len; i++) {
                for (int j = 0; j < len; j++) {
                    adjacency[i][j] = 0;
                }
            }
        }
    }

    protected boolean addVertex(Object vertex) {
        Object[] oldVertexes;
        int[][] oldAdjacent;
        int oldLen = 0;
        if (vertexes == null) {
            // The first vertex fixes the array's component type to its own class.
            vertexes = (Object[])Array.newInstance(vertex.getClass(), 1);
            vertexes[0] = vertex;
            adjacency = new int[1][1];
            adjacency[0][0] = 0;
        } else {
            // A vertex equal to one already present is rejected with false, and the graph is
            // unchanged.
            int index = indexOf(vertex, vertexes);
            if (index >= 0) {
                return false;
            } else {
                oldVertexes = vertexes;
                oldAdjacent = adjacency;
                oldLen = vertexes.length;

                // Both arrays grow by one. Each old row is copied with one extra column, and the
                // new vertex starts with no edges in or out. Existing ids stay valid because the
                // new vertex takes the last slot.
                vertexes = (Object[])Array.newInstance(oldVertexes.getClass().getComponentType(), oldLen + 1);
                adjacency = (int[][])Array.newInstance(
                        oldAdjacent.getClass().getComponentType(), oldLen + 1);
                //copy old vertexes and adjacency.
                for (int i = 0; i < oldLen; i++) {
                    vertexes[i] = oldVertexes[i];
                    adjacency[i] = Arrays.copyOf(oldAdjacent[i], oldLen + 1);
                    adjacency[i][oldLen] = 0;
                }
                //add new vertex and ite edges.
                vertexes[oldLen] = vertex;
                adjacency[oldLen] = new int[oldLen + 1];
                for (int i = 0; i < (oldLen + 1); i++) {
                    adjacency[oldLen][i] = 0;
                }
            }
        }
        return true;
    }

    /**
     * Returns true only when the edge was absent. Out-of-range ids, an empty graph and a repeated
     * edge all give false, and self-loops are accepted.
     */
    public boolean addEdge(int v1, int v2) {
        if(vertexes == null){
            return false;
        }
        if ((v1 < 0 || v1 >= vertexes.length) ||
            (v2 < 0 || v2 >= vertexes.length)) {
            return false;
        }
        boolean changed = false;
        if (adjacency[v1][v2] == 0) {
            adjacency[v1][v2] = 1;
            changed = true;
        }
        return changed;
    }

    protected boolean removeEdge(int v1, int v2) {
        if (!hasEdge(v1, v2)) {
            return false;
        }
        adjacency[v1][v2] = 0;
        return true;
    }

    protected boolean hasEdge(int v1, int v2) {
        if(vertexes == null) {
            return false;
        }
        if ((v1 < 0 || v1 >= vertexes.length) ||
            (v2 < 0 || v2 >= vertexes.length)) {
            return false;
        }
        return adjacency[v1][v2] > 0;
    }

    public Object[] getVertexes() {
        if (vertexes == null) {
            return null;
        }

        // A new array of the same component type holding the same vertex objects, so changing its
        // slots leaves the graph intact.
        Object[] targets = (Object[])Array.newInstance(vertexes.getClass()
                                        .getComponentType(), vertexes.length);
        for (int i = 0; i < targets.length; i++) {
            targets[i] = vertexes[i];
        }
        return targets;
    }

    /**
     * Copies each row so topoSort can clear edges in its working matrix without touching
     * adjacency.
     */
    private int[][] copyMatrix(int[][] graph) {
        if(graph == null || graph.length == 0) return graph;

        int[][] copy = new int[graph.length][];
        for (int i = 0; i < graph.length; i++) {
            if (graph[i] == null || graph[i].length == 0) {
                copy[i] = graph[i];
            } else {
                copy[i] = new int[graph[i].length];
                for (int j = 0; j < graph[i].length; j++) {
                    copy[i][j] = graph[i][j];
                }
            }
        }
        return copy;
    }

    private int[] computeInDegrees() {
        if(vertexes == null) {
            return null;
        }
        // The in-degree of i counts the rows j with an edge into column i. A self-loop counts too,
        // so such a vertex never drops to zero in topoSort.
        int[] indegrees = new int[vertexes.length];
        for (int i = 0; i < adjacency.length; i++) {
            indegrees[i] = 0;
            for (int j = 0; j < adjacency[i].length; j++) {
                if (adjacency[j][i] > 0) {
                    indegrees[i]++;
                }
            }
        }
        return indegrees;
    }

    protected int getIndegree(int vertex) {
        // -1 marks an out-of-range vertex, distinct from a real in-degree of 0.
        if (vertex < 0 || vertex >= adjacency.length) {
            return -1;
        }
        int indegree = 0;
        for (int i = 0; i < adjacency.length; i++) {
            if (adjacency[i][vertex] > 0) {
                indegree++;
            }
        }
        return indegree;
    }

    /**
     * Finds the vertex with Tools.equals and counts the positive entries in its row; returns -1
     * when no vertex matches.
     */
    public int getOutDegree(Object vertex){
        int vIndex = -1;
        for (int i = 0; i < adjacency.length; i++) {
            if(Tools.equals(vertex, vertexes[i])){
                vIndex = i;
                break;
            }
        }
        int count = -1;
        if(vIndex == -1){
            return count;
        } else {
            count = 0;
            for (int i = 0; i < adjacency.length; i++) {
                if(adjacency[vIndex][i] > 0){
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Removes the outgoing edges of vertex from the working matrix and pushes each successor whose
     * remaining in-degree reaches zero.
     */
    private void releaseSuccessors(int[][] graph, int[] indegrees, int vertex, IntStack stack){
        for (int i = 0; i < vertexes.length; i++){
            if (graph[vertex][i] > 0){
                graph[vertex][i] = 0;
                indegrees[i]--;
                if (indegrees[i] == 0) {
                     stack.push(i);
                }
            }
        }
    }

    /**
     * make topology sort of a taken graph under current directed graph.
     */
    public Object[] topoSort() {
        if(vertexes == null) {
            return null;
        }
        // Vertices with no incoming edges seed the stack, and each pop appends one vertex and
        // releases its successors. Ready vertices leave last in, first out. Example: edges a to b,
        // b to c and c to b give in-degrees 0, 2 and 1. Taking a lowers b to 1, the stack empties,
        // and the result is just [a].
        int[] indegrees = computeInDegrees();
        int[][] graph = copyMatrix(adjacency);
        IntStack stack = new IntStack();
        for (int i = 0; i < indegrees.length; i++) {
            if (indegrees[i] == 0) {
                stack.push(i);
            }
        }
        IntVector topoSetting = new IntVector();
        while (!stack.isEmpty()) {
            int vertex = stack.pop();
            topoSetting.addElement(vertex);
            releaseSuccessors(graph, indegrees, vertex, stack);
        }
        // A shorter order means some vertices lie on a cycle or are reachable only through one.
        // They are left out of the result rather than raising an error.
        int size = topoSetting.size();
        if(size != vertexes.length && JRLog.isTrace(5)){
            Vector cycleNodes = new Vector();
            for (int i = 0; i < vertexes.length; i++) {
                if(!topoSetting.contains(i)){
                    cycleNodes.addElement(vertexes[i]);
                }
            }
            if(JRLog.isTrace(5)){
                JRLog.trace(5, "waring: there exists circle in following vertexes!!!!");
                JRLog.trace(5, Tools.toString(cycleNodes));
            }
        }
        // A plain Object[], unlike getVertexes, so it cannot be cast to a typed array.
        Object[] ret = new Object[size];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = vertexes[topoSetting.elementAt(i)];
        }
        return ret;
    }

    public Object[] getCircle() {
        if(vertexes == null) {
            return null;
        }
        Object[] cycleVertexes = null;
        Object[] tSetting = topoSort();
        // Returns null, not an empty array, when every vertex was ordered. Vertices that only hang
        // below a cycle are included as well: adding an edge c to d to the example above reports
        // b, c and d.
        if(tSetting.length != vertexes.length){// exist cycle
            cycleVertexes = (Object[])Array.newInstance(
                                vertexes.getClass().getComponentType(),
                                vertexes.length - tSetting.length);
            int k = 0;
            for (int i = 0; i < vertexes.length; i++) {
                if (indexOf(vertexes[i], tSetting) == -1) {
                    cycleVertexes[k++] = vertexes[i];
                }
            }
        }
        return cycleVertexes;
    }

    /**
     * get index of given object in the given array. <br>
     * if it's not contained, return -1. <br>
     */
    protected int indexOf(Object o, Object[] arr) {
        // Compares with equals, matches null only against a null slot, and returns the first
        // match.
        int index = -1;
        if (arr == null || arr.length == 0) {
            return index;
        }
        if (o == null) {
            for (int i = 0; i < arr.length; i++) {
                if (arr[i] == null) {
                    index = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < arr.length; i++) {
                if (o.equals(arr[i])) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Builds a graph of the given vertex and every vertex with a path to it, keeping only the
     * edges walked; null if the vertex is absent. Example: with vertices a, b, c, d and edges a to
     * b, b to c and d to c, asking for c gives vertices c, b, a, d and those three edges.
     */
    protected DirectedGraph getReverseReachableSet(Object vertex) {
        int index = indexOf(vertex, vertexes);
        if (index < 0) {
            return null;
        }
        ArrayList reachableIningredientIdxList = new ArrayList();
        HashMap involvedEdgeMap = new HashMap();
        collectReachable(index, reachableIningredientIdxList, involvedEdgeMap);
        Object[] vertexset = selectVertexes(reachableIningredientIdxList);
        DirectedGraph reverseReachableSet = new DirectedGraph(vertexset);
        for (Iterator it = involvedEdgeMap.keySet().iterator(); it.hasNext();){
            Integer sKey = (Integer)it.next();
            // Edges were collected as ids of this graph, so both ends are mapped to positions in
            // the new vertex set.
            int sIndex = indexOf(vertexes[sKey], vertexset);
            List targetList = (List)involvedEdgeMap.get(sKey);
            if (targetList == null) {
                continue;
            }
            for (Iterator its = targetList.iterator(); its.hasNext();){
                int tIndex = (Integer)its.next();
                tIndex = indexOf(vertexes[tIndex], vertexset);
                reverseReachableSet.addEdge(sIndex, tIndex);
            }
        }
        return reverseReachableSet;
    }

    /**
     * Depth-first search over incoming edges that records goalIdx once. For each predecessor i, it
     * stores the edge from i to goalIdx under key i and then recurses into i. Self-loops are
     * skipped, and the recursion depth grows with the longest chain of predecessors.
     */
    private void collectReachable(int goalIdx, List collected, Map involvedEdgeMap) {
        Integer gIdx = new Integer(goalIdx);
        if(!collected.contains(gIdx)){
            collected.add(gIdx);
            for (int i = 0; i < adjacency[goalIdx].length; i++) {
                if (i != goalIdx && adjacency[i][goalIdx] > 0) {    // hasEdge(i, goalIdx)
                    gIdx = new Integer(i);
                    List edgeList = (List)involvedEdgeMap.get(gIdx);
                    if (edgeList == null){
                        edgeList = new ArrayList();
                        involvedEdgeMap.put(gIdx, edgeList);
                    }
                    gIdx = new Integer(goalIdx);
                    // An edge already recorded is not walked again.
                    if(edgeList.contains(gIdx)){
                        continue;
                    }
                    edgeList.add(gIdx);
                    collectReachable(i, collected, involvedEdgeMap);
                }
            }
        }
    }
    
    private Object[] selectVertexes(List vertexIds){
        Object[] v = (Object[])Array.newInstance(vertexes.getClass().getComponentType(), vertexIds.size());
        for (int i = 0; i < vertexIds.size(); i++) { 
            v[i] = vertexes[(Integer)vertexIds.get(i)];
        }
        return v;
    }

    /**
     * First adds the vertices of g that are not yet present. Then it copies each non-self edge of
     * g whose entry is 1, translating both ends through indexOf because g's ids differ from this
     * graph's. Edges already here are kept.
     */
    protected void merge(DirectedGraph g){
        if(g == null){
            return ;
        }
        Object[] gV = g.vertexes;
        if(gV == null || gV.length == 0){
            return;
        }
        for (int i = 0; i < gV.length; i++) {
            if(indexOf(gV[i], vertexes) < 0){
                addVertex(gV[i]);
            }
        }
        for (int i = 0; i < gV.length; i++) {
            for (int j = 0; j < gV.length; j++) {
                if (i == j || g.adjacency[i][j] != 1) {
                    continue;
                }
                addEdge(indexOf(gV[i], vertexes), indexOf(gV[j], vertexes));
            }
        }
    }

    public void traceStructure(int Level){
        // The text is built only when the level is traced. Self-loops are not listed, and a line
        // break follows every fifth edge.
        if(JRLog.isTrace(Level)){
            StringBuilder sb = new StringBuilder("Graph structure:\n");
            sb.append("vertexes: ");
            for (int i = 0; i < vertexes.length; i++) {
                sb.append(vertexes[i]).append(i<vertexes.length-1?",":"\n");
            }
            sb.append("edges: ");
            int comm = 0;
            for (int i = 0; i < adjacency.length; i++) {
                for (int j = 0; j < adjacency[i].length; j++) {
                    if(i == j || adjacency[i][j] <= 0){
                        continue;
                    }
                    if(comm != 0) {
                        sb.append(", ");
                        if(comm%5 == 0){
                            sb.append("\n");
                        }
                    }
                    sb.append(vertexes[i]).append("-->").append(vertexes[j]);
                    comm++;
                }
            }
            JRLog.trace(Level, sb.toString());
        }
    }

}
