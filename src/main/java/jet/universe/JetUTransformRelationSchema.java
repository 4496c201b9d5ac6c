/*
 * Wraps a TransformRelationSchema as a resource container whose children are
 * JetUTransformRelationModel wrappers, one for each relation model. setTransformRelationSchema
 * stores the schema and rebuilds the children from it. getTransformRelationSchema returns that
 * stored schema, or on first request builds one by converting each model child back. Lookups by
 * model name scan only the model children and skip any other kinds of child.
 */
package jet.universe;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.JRException;
import jet.dataengine.api.DSException;

public class JetUTransformRelationSchema extends JetUResourceContainer

{

    /**
     * The cached TransformRelationSchema of this resource; built from the child
     * models on first request when it has not been set.
     */
    private TransformRelationSchema transformRelationSchema;


    public JetUTransformRelationSchema()
    {
    }

    public JetUTransformRelationSchema(TransformRelationSchema schema) throws DSException
    {
        super(schema.getName(), "");
        // Runs after super so the container already has its resource name when the children are
        // rebuilt from the schema.
        setTransformRelationSchema(schema);
    }

    public void setTransformRelationSchema(TransformRelationSchema schema) throws DSException
    {
        transformRelationSchema = schema;
        // Drops the existing children first, so calling this again replaces the wrappers instead
        // of adding duplicates.
        removeall();
        JRelationModel[] relationModels = schema.getRelationModels();
        // Every relation model must be a TransformRelationModel, or the cast below throws
        // ClassCastException.
        for(int i = 0; i < relationModels.length; i++)
            add(new JetUTransformRelationModel((TransformRelationModel) relationModels[i]));
    }

    public synchronized TransformRelationSchema getTransformRelationSchema() throws JRException
    {
        // Builds the schema only once and keeps it; this method never rebuilds it after children
        // change.
        if(transformRelationSchema == null)
        {
            transformRelationSchema = createTransformRelationSchema();
        }
        return transformRelationSchema;
    }

    public TransformRelationSchema createTransformRelationSchema() throws JRException
    {
        // The new schema takes the container's resource name, and its models follow the children's
        // order.
        TransformRelationSchema ret = new TransformRelationSchema(getResourceName());
        JetUTransformRelationModel jetUModels[] = getJetUTransformRelationModels();
        for(int i = 0; i < jetUModels.length; ++i)
        {
            ret.addRelationModel(jetUModels[i].createTransformRelationModel());
        }
        return ret;
    }

    public JetUTransformRelationModel[] getJetUTransformRelationModels()
    {
        Vector children = getChildren();
        List retList = new ArrayList();
        int size = children.size();
        for(int i = 0; i < size; ++i)
        {
            // Skips children of other types, so the array holds only model wrappers; it is empty
            // when there are none.
            if(children.get(i) instanceof JetUTransformRelationModel)
                retList.add(children.get(i));
        }
        JetUTransformRelationModel[] ret = new JetUTransformRelationModel[retList.size()];
        retList.toArray(ret);
        return ret;
    }

    public JetUTransformRelationModel getJetUTransformRelationModel(String modelName)
    {
        JetUTransformRelationModel[] allModel = getJetUTransformRelationModels();
        for(int i = 0; i < allModel.length; ++i)
        {
            // Matching is exact and case-sensitive; the first match wins and null is returned when
            // nothing matches.
            if(allModel[i].getResourceName().equals(modelName))
                return allModel[i];
        }
        return null;
    }

    public void InitAfterLoad()
    {
        super.InitAfterLoad();
    }

    public String getInstancePrefix()
    {
        return "TransformRelationSchema";
    }

    /**
     * Shared static map from property name to property index.
     */
    private final static HashMap nameIdx = new HashMap(2);
    static
    {
        nameIdx.put("Description",new Integer(0));
        nameIdx.put("Name",new Integer(1));
    }

    public HashMap getIndecialMap()
    {
        return nameIdx;
    }

}
