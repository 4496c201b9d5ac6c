/*
 * Inner join driven by the left relation: for each left row, findObject locates matching right
 * rows in the given mode, and each left and right row ID pair is added to the result. Left rows
 * without a match add nothing. Null left keys go to Joiner.treatNull, which with option 0 pairs
 * the row with the right rows that findNull reports.
 */
package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;

/**
 * ThetaJoiner is the class to do theta join.
 */
class ThetaJoiner extends Joiner {

    ThetaJoiner(int dataTypes, int option) {
        super(dataTypes, option);
    }


    public void doJoin(IndexLocalRelation leftRelation, int mode,
        IndexLocalRelation rightRelation, LocalRelationData result) throws DSException {

        if (cache == null) {
            cache = getAutoCache(leftRelation.size());
        }

        long leftPos = -1;
        result.creatFilterTuple();
        
        List temp = new ArrayList();
        rightRelation.setDataTyper(typer);
        leftRelation.setDataTyper(typer);
        while (leftRelation.next()) {

        	leftPos = leftRelation.getCurrentRowID();
            Object comV = leftRelation.getCompatibleObject();

            if (leftRelation.wasNull()) {
                this.treatNull(leftRelation, rightRelation, result, leftPos);
                continue;
            }


            // The right side is rewound before every search, so each left row is matched against
            // all right rows.
            rightRelation.beforeFirst();

            while (rightRelation.findObject(comV, mode)) {

                // An index on the default column returns a chain of row IDs for each found key;
                // otherwise only the current right row is paired.
                if (rightRelation.hasIndexInDefaultCol()) {

                    RowIDChain posIter = rightRelation.getIndexPositions();

                    while (posIter != null) {
                        temp.add(new Integer(posIter.getValue()));
                        result.addPosition(leftPos, leftRelation, posIter.getValue(),
                            rightRelation);
                        posIter = posIter.getNext();

                    }

                    // All-equals mode ends the search after the first chain only in this indexed
                    // branch.
                    if (LRelationShip.isAllEquals(mode)) {
                        break;
                    }

                } else {

                    result.addPosition(leftPos, leftRelation,
                        rightRelation.getCurrentRowID(), rightRelation);

                }

            }

        }
    }
}
