/*
 * Implements the suppress-ordinate member filter with no state: setting, reading or creating its
 * qualified edge member reference each throws UnsupportedOperationException.
 */
package jet.dataengine8.olap.query.edgefilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.edgefilters.QualifiedEdgeMemberReference;
import jet.dataengine.api.schema.olap.query.edgefilters.SuppressOrdinateMemberFilter;

/**
 *
 *  <p>Suppress ordinate member filter object implementation.</p>
 *
 */

public class SuppressOrdinateMemberFilterImpl implements SuppressOrdinateMemberFilter{

    /**
     * The constructor does nothing, so instances can be created and passed around even though each
     * accessor throws.
     */
    public SuppressOrdinateMemberFilterImpl(){
    }

    public void setEdgeMember(QualifiedEdgeMemberReference newValue) throws DSException {
        throw new UnsupportedOperationException();
    }

    public QualifiedEdgeMemberReference getEdgeMember() throws DSException {
        throw new UnsupportedOperationException();
    }

    public QualifiedEdgeMemberReference createQualifiedEdgeMemberReference() throws DSException {
        throw new UnsupportedOperationException();
    }

}
