/*
 * Right outer join that mirrors the left outer joiner with the sides swapped: each right row is
 * looked up in the left relation with findObject, and pairs are added with the right row ID first.
 * changePositions is called on the result before the filter tuple is created and before any pair
 * is added. A right row with a null key, or with no pair passing result.wasFind, is added once
 * through addNullPosition with Integer.MIN_VALUE as the missing row ID. The cache is sized from
 * the left relation, not from the right one that drives the loop.
 */
package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import jet.dataengine.api.DSException;

/**
 * RightOuterJoiner is the class to do right outer join.
 */
class RightOuterJoiner extends Joiner {

    RightOuterJoiner(int dataType, int option) {
        super(dataType, option);
    }


    public void doJoin(IndexLocalRelation leftRelation, int mode,
        IndexLocalRelation rightRelation, LocalRelationData result) throws DSException {

        int start;
        if (cache == null) {
            cache = getAutoCache(leftRelation.size());
        }

        // Row ID of the current right row; it is the first ID of every pair written for that row.
        long l2pos = -1; // left to right position
        int size = -1;

        rightRelation.beforeFirst();
        leftRelation.beforeFirst();

        result.changePositions();
        result.creatFilterTuple();

        rightRelation.setDataTyper(typer);
        leftRelation.setDataTyper(typer);

        while (rightRelation.next()) {

        	l2pos = rightRelation.getCurrentRowID();
            Object comV = rightRelation.getCompatibleObject();

            // Rewound for each right row, so findObject starts again from before the first left
            // row.
            leftRelation.beforeFirst();

            if (rightRelation.wasNull()) {
                this.treatNull(leftRelation, rightRelation, result, l2pos);
                continue;
            }
            if (cache.contains(comV)) {
                copyPosition(rightRelation, result, l2pos);
                if (!result.wasFind()) {
                    result.addNullPosition(l2pos, leftRelation, Integer.MIN_VALUE, rightRelation);
                }
                continue;
            }

            start = -1;
            boolean nullFilterWasSatisfied = false;

            while (leftRelation.findObject(comV, mode)) {

                if (start < 0) {
                    start = result.size(); // set start position for a new
                    // key
                }
                // Without an index on the left default column, only the current left row is paired
                // for each match; with one, every row ID in the returned chain is paired.
                if (!leftRelation.hasIndexInDefaultCol()) {
                    // if left data not indexed in column with index
                    // number 0
                    // then do not process the index chain
                    result.addPosition(l2pos, rightRelation,
                        leftRelation.getCurrentRowID(), leftRelation);
                    size = result.size() - 1;
                    nullFilterWasSatisfied |= result.wasFind();
                    continue;
                }

                RowIDChain posIter = leftRelation.getIndexPositions();
                while (posIter != null) {
                    result.addPosition(l2pos, rightRelation, posIter.getValue(),
                        leftRelation);
                    posIter = posIter.getNext();

                    nullFilterWasSatisfied |= result.wasFind();

                }
                size = result.size() - 1;

                // All-equals mode stops after the first joined chain.
                if (LRelationShip.isAllEquals(mode)) {
                    break;
                }

            }

            // Padding happens only when no added pair passed the filter, so a right row whose
            // matches all fail still appears once.
            if (!nullFilterWasSatisfied) {
                result.addNullPosition(l2pos, leftRelation, Integer.MIN_VALUE, rightRelation);
                size = result.size() - 1;
            }

        }

        cache.close();

    }


    public void treatNull(IndexLocalRelation leftRelation,
        IndexLocalRelation rightRelation, LocalRelationData result, long rPos)
        throws DSException {
        result.addNullPosition(rPos, leftRelation, Integer.MIN_VALUE, rightRelation);
    }
}
