/*
 * Describes one join condition between two transform data fields: an operator string, the two
 * fields, an int join type and a self-join flag. The relation models on each side are not stored
 * but read from each field's getRecordModel at call time, so they follow whichever model a field
 * currently belongs to. Each join predicate compares joinType with one fixed code, so at most one
 * of them is true. dump writes a debug trace and delegates to each field's own dump for the two
 * sides.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JTransformDataField;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class TransformFieldJoin extends ASchemaObject
        implements JFieldJoin {
    private DSLog logger = DSLog.getDSLog(getClass().getName());
    /**
     * Kept as given; no check is made on its contents.
     */
    private String operator;
    private JTransformDataField firstField;
    private JTransformDataField secondField;
    private String dump = "";
    /**
     * -1 matches none of the codes tested below, so every is* predicate is false until a type is
     * set through the constructor.
     */
    private int joinType = -1;
    /**
     * Only stored and returned; nothing here compares the two fields' models to derive it.
     */
    private boolean self = false;

    public TransformFieldJoin(String name, String dump, String comment,
                              String operator, JTransformDataField firstField,
                              JTransformDataField secondField, int joinType,
                              boolean self)
            throws DSException {
        super(name, DataSchemaObjectType.TRANSFORMFIELDJOIN);
        super.setComment(comment);
        this.operator = operator;
        this.firstField = firstField;
        this.secondField = secondField;
        // Also assigns the inherited name field directly after super has received the same name.
        this.name = name;
        this.dump = dump;
        this.joinType = joinType;
        this.self = self;
    }

    public TransformFieldJoin(String name, String dump, String operator,
                              JTransformDataField firstField,
                              JTransformDataField secondField)
            throws DSException {
        // join type 0 is an inner join
        this(name, dump, "", operator, firstField, secondField, 0, false);
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    public JDataField getFirstDataField() {
        return this.firstField;
    }

    public JDataField getSecondDataField() {
        return this.secondField;
    }

    public boolean isInnerJoin() {
        return (joinType == 0);
    }

    public boolean isLeftOuter() {
        // Code 4 is tested for left outer and 1 for right outer, so these two codes are not in
        // ascending order of the method names.
        return (joinType == 4);
    }

    public boolean isRightOuter() {
        return (joinType == 1);
    }

    public boolean isFullOuter() {
        return (joinType == 2);
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isSelf() {
        return this.self;
    }

    public JRelationModel getFirstRelationModel() {
        // Reads the model from the field each time, so the result changes if the field is moved to
        // another model.
        return this.firstField.getRecordModel();
    }

    public JRelationModel getSecondRelationModel() {
        return this.secondField.getRecordModel();
    }

    public void dump() {
        // The whole trace, including both field dumps, runs only when debug logging is on.
        if (logger.isDebugEnabled()) {
            logger.debug("Transform Join Begine:");
            logger.debug("Left Outer join: " + isLeftOuter());
            logger.debug("right Outer join: " + isRightOuter());
            logger.debug("Inner join: " + isInnerJoin());
            logger.debug("Union join: " + isUnionJoin());
            logger.debug("name: " + getName());
            logger.debug("aliasName: " + getAliasName());
            logger.debug("leftField: ");
            firstField.dump();
            logger.debug("operator: " + getOperator());
            logger.debug("rightField: ");
            secondField.dump();
            logger.debug("Transform End.");
        }
    }

    public int getJoinType() {
        return this.joinType;
    }

    public boolean isUnionJoin() {
        // Code 8 is checked separately from the three outer-join codes, so a union join reports
        // false for all of them.
        return (joinType == 8);
    }
}
