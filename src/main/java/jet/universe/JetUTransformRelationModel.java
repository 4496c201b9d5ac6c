/*
 * Wraps a TransformRelationModel as a universe resource. Its children are one
 * JetUTransformToRelation followed by one JetUTransformDataField per data field. Setting a model
 * rebuilds the children and caches that model. Without a cached model, getTransformRelationModel
 * rebuilds one from the children, so a loaded resource can still produce a live model.
 */
package jet.universe;

import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.JRException;

public class JetUTransformRelationModel extends JetUResourceContainer{

	private TransformRelationModel transformRelationModel;
	
	public JetUTransformRelationModel(){
		
	}
	
	public JetUTransformRelationModel(TransformRelationModel model){
		super(model.getName() , "");
		this.setTransformRelationModel(model);
	}
	
	public void setTransformRelationModel(TransformRelationModel model){
		this.transformRelationModel = model;
		// Old children are removed first, so repeated calls do not accumulate nodes.
		removeall();
		add(new JetUTransformToRelation(model.getTransformToRelation()));
		TransformDataField[] fields = model.getTransformDataFields();
		for(int i = 0; i < fields.length; i++){
			add(	new JetUTransformDataField(fields[i]));
		}
	}
	
	/**
	 * The method is synchronized, so concurrent first calls build and cache the model only once.
	 */
	public synchronized TransformRelationModel getTransformRelationModel() throws JRException {
		if(transformRelationModel == null){
			//not set yet, so build the model from the child nodes
			this.transformRelationModel = createTransformRelationModel();
		}
		return transformRelationModel;
	}
	
	public JetUTransformDataField[] getJetUTransformDataFields(){
		Vector children = getChildren();
		List retList = new ArrayList();
		int size = children.size();
		for(int i = 0;i<size;i++){
			if(children.get(i) instanceof JetUTransformDataField){
				retList.add(children.get(i));
			}
		}
		JetUTransformDataField []ret = new JetUTransformDataField[retList.size()];
		retList.toArray(ret); 
		return ret;
	}
	
	/**
	 * A new model is built on each call without updating the cache, and field order follows child
	 * order.
	 */
	public TransformRelationModel createTransformRelationModel() throws JRException{
		TransformRelationModel ret = new TransformRelationModel(this.getResourceName());
		JetUTransformDataField []fields = getJetUTransformDataFields();
		for(int i = 0; i < fields.length; i++){
			ret.addTransformDataField(fields[i].createTransformDataField());
		}
		JetUTransformToRelation transformToRelation = getJetUTransformToRelation();
		ret.setTransformToRelation(transformToRelation.createTransformToRelation());
		return ret;
	}
	
	/**
	 * Returns the first such child, or null when there is none.
	 */
	private JetUTransformToRelation getJetUTransformToRelation(){
		Vector children = getChildren();
		int size = children.size();
		for(int i = 0;i<size;i++){
			if(children.get(i) instanceof JetUTransformToRelation){
				return (JetUTransformToRelation)children.get(i);
			}
		}
		return null;
	}
	
	public String getInstancePrefix() {
		return "TransformRelationModel";
	}
	
	/**
	 * Only Name and Description are indexed as persisted properties.
	 */
	private static final HashMap nameIdx = new HashMap(2);
	
	static
	{
		nameIdx.put("Description", new Integer(0));
		nameIdx.put("Name", new Integer(1));
	}
	public HashMap getIndecialMap() {
		return nameIdx;
	}

}
