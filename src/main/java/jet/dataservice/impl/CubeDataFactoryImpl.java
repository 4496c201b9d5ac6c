package jet.dataservice.impl;

import java.sql.ResultSet;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JCrdDataFactory;
import jet.dataengine.api.schema.olap.JCubeInstance;

/**
 * A JCrdDataFactory that only provides a given cube instance as BV data.
 */
class CubeDataFactoryImpl implements JCrdDataFactory {

    /**
     * Stored as given and may be null; hasBVData still reports true.
     */
    private JCubeInstance instance;

    /**
    * Construtor.
    *
    * @param instance cube instance.
    */
    CubeDataFactoryImpl(JCubeInstance instance) {
        // Not copied; later changes to the instance show through getBVData.
        this.instance = instance;
    }

    /**
    * Gets the result set. the implementation always returns null.
    *
    * @return result set.
     * @throws jet.dataengine.api.DSException declared but never thrown.
     */
    public ResultSet getResultSet() throws DSException {
        return null;
    }

    /**
    * Returns whether the crd could provide result set. the implementation always returns false;
    *
    * @return false.
    */
    public boolean hasResultSet() {
        return false;
    }

    /**
     * Gets the result set as DetailBV.
     * @return result set as DetailBV, always null.
     * @throws jet.dataengine.api.DSException declared but never thrown.
     */
    public ResultSet getDetailBV() throws DSException {
        return null;
    }

    /**
     * Returns whether the crd(card data result can provide detail bv result set of the raw query.
     * @return false
     */
    public boolean hasDetailBV() {
      return false;
    }

    /**
     * Gets the cube instance.
     * @return cube instance.
     * @throws jet.dataengine.api.DSException declared but never thrown.
     */
    public JCubeInstance getBVData() throws DSException {
        return instance;
    }

    /**
     * WHether the crd contains the bv card data available..
     * @return always true.
     */
    public boolean hasBVData() {
        // True regardless of whether instance is null.
        return true;
    }
}
