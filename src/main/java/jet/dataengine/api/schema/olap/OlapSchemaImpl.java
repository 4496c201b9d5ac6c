/*
 * Holds an OLAP schema's cubes, cube metadata and dimension hierarchies in three typed namespaces
 * of the inherited schema store, with a parallel group of set, get, add, remove and lookup methods
 * for each kind. Writes store what each element's copy() returns, and reads return copy() results
 * as well, so callers work on those results rather than on the stored instances. Bulk setters
 * empty their namespace first and then install a copied array in one call. Removal hands the
 * caller's object to the parent unchanged.
 */
package jet.dataengine.api.schema.olap;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.schema.ADataSchema;

import jet.dataengine.api.DSException;

public class OlapSchemaImpl
extends ADataSchema
implements JOlapSchema {
    /**
     * The schema itself is registered as a DIMENSION object, and the three namespaces that the
     * accessors below address by type are added here, before any accessor can run.
     */
    public OlapSchemaImpl(String name) throws DSException {
        super(name, DataSchemaObjectType.DIMENSION);
        this.addTypedNameSpace(DataSchemaObjectType.CUBE);
        this.addTypedNameSpace(DataSchemaObjectType.CUBEMETADATA);
        this.addTypedNameSpace(DataSchemaObjectType.DIMENSIONHIERARCHY);
    }

    @Override
    public void setCubes(JCube[] newCubes) throws DSException {
        // Clearing comes first, so if any copy() below throws, the namespace is left empty rather
        // than holding the old cubes. A null array or a null element fails with
        // NullPointerException at length or at copy().
        this.removeAllCubes();
        JCube[] newCubesCopy = new JCube[newCubes.length];
        int i = 0;
        int l = newCubes.length;
        while (i < l) {
            newCubesCopy[i] = newCubes[i].copy();
            ++i;
        }
        super.setAllContentElementsInTypedNameSpace(DataSchemaObjectType.CUBE, newCubesCopy);
    }

    @Override
    public JCube[] getCubes() throws DSException {
        // The empty JCube[0] is passed as the typed array argument that the cast relies on. Each
        // entry is then replaced in place by its copy, so the returned array holds only copy()
        // results.
        JCube[] cubes = (JCube[])super.getAllContentElementsInTypedNameSpace(DataSchemaObjectType.CUBE, new JCube[0]);
        int i = 0;
        int l = cubes.length;
        while (i < l) {
            cubes[i] = cubes[i].copy();
            ++i;
        }
        return cubes;
    }

    @Override
    public void removeAllCubes() throws DSException {
        super.removeAllContentElementsInTypedNameSpace(DataSchemaObjectType.CUBE);
    }

    @Override
    public void addCube(JCube cube) throws DSException {
        // The copy is stored, not the caller's object, and unlike the bulk calls no namespace is
        // named here.
        super.addContentElement(cube.copy());
    }

    @Override
    public void removeCube(JCube cube) throws DSException {
        // The caller's object is passed as is, while the schema holds copies, so whether it
        // matches a stored element depends on how the parent compares elements.
        super.removeContentElement(cube);
    }

    @Override
    public JCube getCube(String name) throws DSException {
        Object obj = super.getContentElementInTypedNameSpace(DataSchemaObjectType.CUBE, name);
        // A null lookup result makes copy() throw NullPointerException, and a result that is not a
        // JCube fails the cast.
        return ((JCube)obj).copy();
    }

    @Override
    public void setCubeMetaDatas(JCubeMetaData[] newCubemetadatas) throws DSException {
        // Same order as setCubes, clearing first and then installing copies, here for the
        // CUBEMETADATA namespace.
        this.removeAllCubeMetaDatas();
        JCubeMetaData[] newCubemetadatasCopy = new JCubeMetaData[newCubemetadatas.length];
        int i = 0;
        int l = newCubemetadatas.length;
        while (i < l) {
            newCubemetadatasCopy[i] = newCubemetadatas[i].copy();
            ++i;
        }
        super.setAllContentElementsInTypedNameSpace(DataSchemaObjectType.CUBEMETADATA, newCubemetadatasCopy);
    }

    @Override
    public JCubeMetaData[] getCubeMetaDatas() throws DSException {
        JCubeMetaData[] cubemetadatas = (JCubeMetaData[])super.getAllContentElementsInTypedNameSpace(DataSchemaObjectType.CUBEMETADATA, new JCubeMetaData[0]);
        int i = 0;
        int l = cubemetadatas.length;
        while (i < l) {
            cubemetadatas[i] = cubemetadatas[i].copy();
            ++i;
        }
        return cubemetadatas;
    }

    @Override
    public void removeAllCubeMetaDatas() throws DSException {
        super.removeAllContentElementsInTypedNameSpace(DataSchemaObjectType.CUBEMETADATA);
    }

    @Override
    public void addCubeMetaData(JCubeMetaData cubemetadata) throws DSException {
        super.addContentElement(cubemetadata.copy());
    }

    @Override
    public void removeCubeMetaData(JCubeMetaData cubemetadata) throws DSException {
        super.removeContentElement(cubemetadata);
    }

    @Override
    public JCubeMetaData getCubeMetaData(String name) throws DSException {
        Object obj = super.getContentElementInTypedNameSpace(DataSchemaObjectType.CUBEMETADATA, name);
        return ((JCubeMetaData)obj).copy();
    }

    @Override
    public void setDimensionHierarchies(JDimensionHierarchy[] newDimeinfo) throws DSException {
        // Same clear-then-copy sequence as setCubes, for the DIMENSIONHIERARCHY namespace.
        this.removeAllDimensionHierarchies();
        JDimensionHierarchy[] newDimensionhierarchiesCopy = new JDimensionHierarchy[newDimeinfo.length];
        int i = 0;
        int l = newDimeinfo.length;
        while (i < l) {
            newDimensionhierarchiesCopy[i] = newDimeinfo[i].copy();
            ++i;
        }
        super.setAllContentElementsInTypedNameSpace(DataSchemaObjectType.DIMENSIONHIERARCHY, newDimensionhierarchiesCopy);
    }

    @Override
    public JDimensionHierarchy[] getDimensionHierarchies() throws DSException {
        JDimensionHierarchy[] dimensionhierarchies = (JDimensionHierarchy[])super.getAllContentElementsInTypedNameSpace(DataSchemaObjectType.DIMENSIONHIERARCHY, new JDimensionHierarchy[0]);
        int i = 0;
        int l = dimensionhierarchies.length;
        while (i < l) {
            dimensionhierarchies[i] = dimensionhierarchies[i].copy();
            ++i;
        }
        return dimensionhierarchies;
    }

    @Override
    public void removeAllDimensionHierarchies() throws DSException {
        super.removeAllContentElementsInTypedNameSpace(DataSchemaObjectType.DIMENSIONHIERARCHY);
    }

    @Override
    public void addDimensionHierarchy(JDimensionHierarchy dimeinfo) throws DSException {
        super.addContentElement(dimeinfo.copy());
    }

    @Override
    public void removeDimensionHierarchy(JDimensionHierarchy dimeinfo) throws DSException {
        super.removeContentElement(dimeinfo);
    }

    @Override
    public JDimensionHierarchy getDimensionHierarchy(String name) throws DSException {
        Object obj = super.getContentElementInTypedNameSpace(DataSchemaObjectType.DIMENSIONHIERARCHY, name);
        return ((JDimensionHierarchy)obj).copy();
    }
}
