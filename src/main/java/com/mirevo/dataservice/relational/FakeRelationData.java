package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.security.SecureRandom;

import jet.dataengine.api.DSException;

/**
 * A data source which reproduces information, but not in a controlled way: NOT deterministic - all
 * information may change with two subsequent calls.
 * 
 */
public class FakeRelationData extends ARelationData {

  /**
   * Per-column settings; modulus is the multiplier FakeTuple uses to derive every value of the
   * column.
   */
  public class FakeColumn {

    public static final int ID = 0, OTHER = 1;

    JAttribute attribute;

    int modulus;

    long maxValue;

    int type = OTHER;

    public FakeColumn(JAttribute attribute, int modulus, long maxValue) {
      super();
      this.attribute = attribute;
      this.modulus = modulus;
      this.maxValue = maxValue;
    }
  }

  private final int maxTuples;
  private final FakeColumn[] columns;
  private final JRelationMetaData metaData;
  /**
   * Fixed per instance, so generated date and time values of one instance stay stable between
   * calls.
   */
  private final long createdAt = System.currentTimeMillis();

  public FakeRelationData(String name, int maxTuples, RelationMetaData metaData, RelationOption option) throws DSException {
    super(name, option);
    assert (maxTuples >= 0) : "maxTuples >= 0";
    this.maxTuples = maxTuples;
    JAttribute[] attributes = metaData.getAttributes();
    this.columns = new FakeColumn[attributes.length];
    SecureRandom randomGenerator = new SecureRandom();
    for (int i = 0, len = attributes.length; i < len; i++) {
      // The multiplier is always positive, between 1 and 1000, so its product with a row number
      // stays positive for up to two million rows.
      this.columns[i] = new FakeColumn(attributes[i], randomGenerator.nextInt(1000) + 1, 1000);
    }
    this.metaData = new RelationMetaData(attributes);
  }

  @Override
  protected ITuple createTupleReal() throws DSException {
    return new FakeTuple(createdAt, metaData, columns);
  }

  @Override
  protected void onClose() throws DSException {
    // nothing to close
  }

  public JRelationMetaData getMetaData() throws DSException {
    return metaData;
  }

  public IRowID createRowID() throws DSException {
    return BaseRowID.createRowID(-1, maxTuples);
  }

  public int getType() throws DSException {
    return 0;
  }

  public boolean isEmpty() throws DSException {
    // Emptiness depends only on maxTuples; columns play no part.
    return maxTuples == 0;
  }

  @Override
  public long getIOTime() {
    return 0;
  }

}
