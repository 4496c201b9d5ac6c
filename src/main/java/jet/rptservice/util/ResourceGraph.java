/*
 * Builds a directed graph whose vertices are resource reference nodes, and finds a node's
 * in-degree from its resource object.
 */
package jet.rptservice.util;

import jet.controls.JetObject;
import jet.rptservice.pub.ResourceReferenceNode;

public class ResourceGraph extends DirectedGraph {
	public ResourceGraph(ResourceReferenceNode[] vertexes) {
		super(vertexes);
	}
	
	public int getIndegree(JetObject res) {
		ResourceReferenceNode[] vertexes = (ResourceReferenceNode[])getVertexes();
		// -1 means either no vertices or no vertex holding this resource; the first match is used,
		// and res must be non-null.
		if (vertexes==null || vertexes.length<=0)
			return -1;
		
		for (int i=0; i<vertexes.length; i++) {
			if (res.equals(vertexes[i].getResource())) {
				return getIndegree(i);
			}
		}
		
		return -1;
	}
}
