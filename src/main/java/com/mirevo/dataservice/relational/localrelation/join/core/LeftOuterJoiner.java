/*
 * Left outer join over two indexed local relations. Each left row is looked up on the right with
 * findObject in the given mode, and every match is written to the result as a pair of row IDs. A
 * left row whose key is null, or whose pairs all fail result.wasFind, is written once with
 * Integer.MIN_VALUE as the right row ID, so every left row appears at least once. The cache is
 * created on the first call, sized from the left relation, and closed when the scan ends.
 */
package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import jet.dataengine.api.DSException;

/**
 * LeftOuterJoiner is the class to do left outer join.
 */
class LeftOuterJoiner extends Joiner {

    LeftOuterJoiner(int dataType, int option) {
        super(dataType, option);
    }


    public void doJoin(IndexLocalRelation leftRelation, int mode,
        IndexLocalRelation rightRelation, LocalRelationData result) throws DSException {
        int start;
        if (cache == null) {
            cache = getAutoCache(leftRelation.size());
        }

        long lPos = -1;
        int recordsNumber = -1;

        result.creatFilterTuple();

        leftRelation.beforeFirst();
        rightRelation.beforeFirst();
        rightRelation.setDataTyper(typer);
        leftRelation.setDataTyper(typer);
        int j;

        while (leftRelation.next()) {

        	lPos = leftRelation.getCurrentRowID();
            Object comV = leftRelation.getCompatibleObject();

            // Rewound for each left row, so findObject starts again from before the first right
            // row.
            rightRelation.beforeFirst();

            if (leftRelation.wasNull()) {
                this.treatNull(leftRelation, rightRelation, result, lPos);
                continue;
            }

            // A key already in the cache takes its positions through copyPosition, and the left
            // row still gets a null partner if nothing was found.
            if (cache.contains(comV)) {
                copyPosition(leftRelation, result, lPos);
                if (!result.wasFind()) {
                    result.addNullPosition(lPos, leftRelation, Integer.MIN_VALUE, rightRelation);
                }
                continue;
            }

            start = -1;
            boolean nullFilterWasSatisfied = false;

            while (rightRelation.findObject(comV, mode)) {

                if (start < 0) {
                    start = result.size(); // set start position for a new
                    // key
                }

                if (!rightRelation.hasIndexInDefaultCol()) {
                    // if right data not indexed in column with index number 0
                    // then do not process the index chain
                    result.addPosition(lPos, leftRelation,
                        rightRelation.getCurrentRowID(), rightRelation);
                    j = result.size() - 1;
                    // wasFind reflects the filter check on the pair just added; one passing pair
                    // is enough to keep the left row from being padded with a null partner.
                    nullFilterWasSatisfied |= result.wasFind();
                    continue;
                }

                // With an index on the default column, one found key yields a chain of row IDs,
                // and each of them is paired with the left row.
                RowIDChain posIter = rightRelation.getIndexPositions();
                while (posIter != null) {

                    result.addPosition(lPos, leftRelation, posIter.getValue(),
                        rightRelation);
                    nullFilterWasSatisfied |= result.wasFind();
                    posIter = posIter.getNext();
                }

                j = result.size() - 1;

                // In all-equals mode only the first found chain is joined; other modes keep
                // calling findObject for further keys.
                if (LRelationShip.isAllEquals(mode)) {
                    break;
                }

            }

            if (!nullFilterWasSatisfied) {
                result.addNullPosition(lPos, leftRelation, Integer.MIN_VALUE, rightRelation);
                j = result.size() - 1;
            }

        }

        cache.close();

    }


    public void treatNull(IndexLocalRelation leftRelation,
        IndexLocalRelation rightRelation, LocalRelationData result, long lPos)
        throws DSException {
        result.addNullPosition(lPos, leftRelation, Integer.MIN_VALUE, rightRelation);
    }
}
