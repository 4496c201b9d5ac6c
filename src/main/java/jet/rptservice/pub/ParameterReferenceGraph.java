/*
 * Keeps a directed graph over uppercased parameter names as two parallel lists: Vertex objects and
 * one adjacency-list header per vertex at the same index. Names are registered first, through the
 * constructor or addParameter, and only then can addParameterReference link two existing names,
 * storing an edge from the referenced parameter to the one that references it.
 * getReferencedParameterNames walks those edges depth-first from the given names, and
 * buildParameterGraph copies every vertex and edge into a ParameterGraph with each edge's ends
 * swapped.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.rptservice.util.ParameterGraph;
import jet.rptservice.util.Tools;

/**
 * this class is use to build the reference between chain parameter.
 */
public class ParameterReferenceGraph{
	/**
	 * Each Vertex's index equals its position here, and headers holds that vertex's adjacency list
	 * at the same position, so both lists must always grow together.
	 */
	private ArrayList vertices;
	private ArrayList headers;
	
	private class Vertex{		
		private Vertex(String name, int index){
			this.name = name;
			this.index = index;
		}
		
		private String name;
		private int index;
	}
	
	private class AdjacentLinkHeader{
		private AdjacentLinkHeader(Vertex vertex){
			this.vertex = vertex;
		}
		
		/**
		 * The first node becomes the head directly; later nodes go through
		 * AdjacentLinkNode.addNode, which appends at the tail and ignores an edge already present.
		 */
		private void addNode(AdjacentLinkNode newNode){
			if(firstNode == null){
				firstNode = newNode;
			}else{				
				firstNode.addNode(newNode);
			}
		}
		
		private Vertex vertex;
		private AdjacentLinkNode firstNode = null;
	 }
	
	private class AdjacentLinkNode{
		
		private AdjacentLinkNode(int vertexIndex){
			this.vertexIndex = vertexIndex;
		}
		
		/**
		 * new vertex which is added to current node, the insert position is the end.
		 * 
		 * @param newNode -- new vertex which is added to current node
		 */
		private void addNode(AdjacentLinkNode newNode){
			// The walk starts at this node, so the loop runs at least once and lastNode is never
			// null at the append. For example, with chain 1 -> 3, adding 3 returns at the second
			// node, while adding 5 appends after 3.
			AdjacentLinkNode curNode = this;
			AdjacentLinkNode lastNode = null;
			
			while(curNode != null){
				if(curNode.vertexIndex == newNode.vertexIndex){					
					Tools.logTrace(6, "edge already exist.");
					return ; // this indicate the edge already exist.
				}
				
				lastNode = curNode;
				curNode = curNode.next;
			}
			
			lastNode.next = newNode;
		}
		
		private int vertexIndex;
		private AdjacentLinkNode next;
	}
	
	
	/**
	 * construct one graph for parameters value.
	 * @param paramNameList -- all the vertices of string.
	 */
	public ParameterReferenceGraph(List paramNameList){
		this.vertices = new ArrayList();		
		this.headers = new ArrayList();
		
		// Names are uppercased by addParameter, so "a" and "A" in the list yield a single vertex.
		for(Iterator iter = paramNameList.iterator(); iter.hasNext();){
			String paramName = (String)iter.next();
			addParameter(paramName);
		}
	}
	
	/**
	 * Get the index of the parameter name.
	 */
	private int indexOfParameter(String paramName){
		// Compares exactly and case-sensitively, so callers pass names already uppercased; returns
		// -1 when nothing matches.
		int index = -1;
		
		for(int i = 0; i < vertices.size(); ++i){			
			if(paramName.equals(((Vertex)vertices.get(i)).name)){
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * add a newly parameter.
	 */
	public synchronized boolean addParameter(String paramName){
		// Uppercasing makes lookups case-insensitive for every public method, since each one
		// uppercases before calling indexOfParameter.
		paramName = paramName.toUpperCase();
		
		if(indexOfParameter(paramName) != -1){
			return false;
		}
		
		// Taking the size before the add gives the new vertex the same index as its slot in both
		// lists.
		int index = vertices.size();
		Vertex vertex = new Vertex(paramName, index);
		vertices.add(vertex);

		AdjacentLinkHeader ah = new AdjacentLinkHeader(vertex);
		headers.add(ah);
		
		return true;
	}
	
	/**
	 * record the reference between <code>referenced</code> and <code>reference</code>.
	 */
	public synchronized boolean addParameterReference(String referenced, String reference){
		// Both names must already be registered; otherwise nothing is stored and false is
		// returned.
		int referencedIndex = indexOfParameter(referenced.toUpperCase());		
		if(referencedIndex == -1){
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "parameter " + referenced + " doesn't eixst.");
			}
			return false;
		}
		
		int referenceIndex = indexOfParameter(reference.toUpperCase());
		if(referenceIndex == -1){
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "parameter " + reference + " doesn't eixst.");
			}
			return false;
		}
		
		// The edge goes into the referenced parameter's list; a repeated edge leaves the list
		// unchanged but still returns true.
		AdjacentLinkNode node = new AdjacentLinkNode(referenceIndex);
		AdjacentLinkHeader header = (AdjacentLinkHeader)headers.get(referencedIndex);
				
		header.addNode(node);
		return true;
	}
	
	/**
	 * get a list of parameter names which will be referenced by the given <code>paramNames</code>.
	 */
	public List getReferencedParameterNames(String[] paramNames){
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ParameterReferenceGraph.getReferencedParameterNames()..., paramNames: " + Tools.toString(paramNames));
		}

		// One result list is shared by all starting names, so each reached name appears once; a
		// starting name is included only if some edge leads back to it.
		List allRefedList = new ArrayList();
		
		int currentIndex;
		for(int i = 0; i < paramNames.length; ++i){
			currentIndex = indexOfParameter(paramNames[i].toUpperCase());
			if(currentIndex == -1){
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "parameter " + paramNames[i] + " doesn't eixst.");
				}
				continue;
			}
			
			collectReferenced(allRefedList, (AdjacentLinkHeader)headers.get(currentIndex));
		}
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of ParameterReferenceGraph.getReferencedParameterNames()..., return: " + allRefedList);
		}
		
		return allRefedList;
	}
	
	/**
	 * A name is added before recursing into its own list, so cycles end: with A -> B and B -> A,
	 * starting at A adds B, then A, then stops at B, giving [B, A].
	 */
	private void collectReferenced(List allRefedList, AdjacentLinkHeader header){		
		AdjacentLinkNode curNode = header.firstNode;		
		Vertex curVertex;
		
		while(curNode != null){			
			curVertex = (Vertex)vertices.get(curNode.vertexIndex);
						
			if(!allRefedList.contains(curVertex.name)){
				allRefedList.add(curVertex.name);
				
				collectReferenced(allRefedList, (AdjacentLinkHeader)headers.get(curNode.vertexIndex));
			}
			
			curNode = curNode.next;
		}		
	}

	/**
	 * Names are copied in vertex order so index i in the ParameterGraph refers to the same
	 * parameter as vertex i here.
	 */
	public ParameterGraph buildParameterGraph(Map paramVarMap){
		String[] paramNames = new String[vertices.size()];		
		for(int i = 0; i < vertices.size(); ++i){
			paramNames[i] = ((Vertex)vertices.get(i)).name;
		}
		ParameterGraph paramGraph = new ParameterGraph(paramNames, paramVarMap);		
		
		for(int index = 0; index < paramNames.length; ++index){
			AdjacentLinkHeader tempHeader = (AdjacentLinkHeader)headers.get(index);			
			AdjacentLinkNode tempNode = tempHeader.firstNode;
			
			while(tempNode != null){
				// The referencing vertex is passed first and the referenced one second, the
				// reverse of how the edge is stored.
				paramGraph.addEdge(tempNode.vertexIndex, index);
				
				tempNode = tempNode.next;
			}
		}
		
		return paramGraph;
	}
	
	public String getContent(){
		StringBuffer content = new StringBuffer("vertex: [");
		
		Vertex tempVertex;
		
		int i = 0, len = vertices.size();
		for(Iterator iter = vertices.iterator(); iter.hasNext();){
			tempVertex = (Vertex)iter.next();
			content.append("[name: " + tempVertex.name + " indx: " + tempVertex.index + "]");
			// The closing "]\n" is written only after the last vertex, so with no vertices the
			// text stays at "vertex: [".
			content.append(++i==len ? "]\n" : ",");
		}
		
		content.append("adjacence link:\n");
		
		AdjacentLinkHeader ah;
		
		for(Iterator iter = headers.iterator(); iter.hasNext();){
			ah = (AdjacentLinkHeader)iter.next();
			
			content.append("  header: " + ah.vertex.name);
		
			AdjacentLinkNode node = ah.firstNode;		
			while(node != null){
				content.append(" ==> " + ((Vertex)vertices.get(node.vertexIndex)).name);
				node = node.next;
			}
			
			content.append("\n");
		}
		
		return content.toString();
	}
}
