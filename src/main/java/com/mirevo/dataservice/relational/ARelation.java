/*
 * Base JRelation that keeps a name, the backing relation data and that data's metadata, which is
 * read once in the constructor. Column names resolve to indexes through the stored metadata, and
 * type lookups delegate to the relation data. Fetch settings, warnings, extents, stream readers
 * and the Calendar and Map value variants throw UnsupportedOperationException unless a subclass
 * overrides them. AGeneralRelation overrides all of them, but its stream, Calendar and Map
 * variants still throw.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.io.InputStream;
import java.io.Reader;
import java.util.Calendar;
import java.util.Map;

import jet.dataengine.api.DSException;

public abstract class ARelation implements JRelation {
  /**
   * Not final, but nothing in this class changes it after construction.
   */
  protected String name;
  protected final IRelationData relationData;

  protected final JRelationMetaData metadata;

  protected ARelation(String name, IRelationData relationData)
      throws DSException {

    this.name = name;
    this.relationData = relationData;
    // Fetched once; getMetaData and findColumn use this reference for the life of the relation.
    this.metadata = relationData.getMetaData();
  }

  public IRelationData getRelationData() throws DSException {
    return relationData;
  }

  public String getName() throws DSException {
    return name;
  }

  public abstract int getCurrentRowID() throws DSException;

  public abstract int size() throws DSException;

  /**
   * Abstract here so that subclasses decide how sub-relation data for a column is obtained;
   * AGeneralRelation also records each result for closing.
   */
  public abstract IRelationData getRelationData(String colunmName)
      throws DSException;

  public abstract IRelationData getRelationData(int columnIndex)
      throws DSException;

  /**
   * Delegates on each call, unlike the metadata, which is cached.
   */
  public int getType() throws DSException {

    return relationData.getType();
  }

  public final JRelationMetaData getMetaData() throws DSException {
    return metadata;
  }

  /**
   * The result, and what happens for an unknown name, come from JRelationMetaData.findColumn.
   */
  public final int findColumn(String colunmName) throws DSException {
    return metadata.findColumn(colunmName);
  }

  /**
   * Each default below throws the unchecked UnsupportedOperationException, not a DSException, so
   * callers' DSException handlers will not catch it.
   */
  public void clearWarnings() throws DSException {

    throw new UnsupportedOperationException();
  }

  public InputStream getAsciiStream(int columnIndex) throws DSException {

    throw new UnsupportedOperationException();
  }

  public InputStream getAsciiStream(String columnName) throws DSException {

    throw new UnsupportedOperationException();
  }

  public Reader getCharacterStream(int columnIndex) throws DSException {

    throw new UnsupportedOperationException();
  }

  public Reader getCharacterStream(String columnName) throws DSException {

    throw new UnsupportedOperationException();
  }

  public Date getDate(int columnIndex, Calendar cal) throws DSException {

    throw new UnsupportedOperationException();
  }

  public Date getDate(String columnName, Calendar cal) throws DSException {

    throw new UnsupportedOperationException();
  }

  public long getExtent() throws DSException {

    throw new UnsupportedOperationException();
  }

  public int getFetchDirection() throws DSException {

    throw new UnsupportedOperationException();
  }

  public int getFetchSize() throws DSException {

    throw new UnsupportedOperationException();
  }

  public Object getObject(int i, Map map) throws DSException {

    throw new UnsupportedOperationException();
  }

  public Object getObject(String colName, Map map) throws DSException {

    throw new UnsupportedOperationException();
  }

  public Time getTime(int columnIndex, Calendar cal) throws DSException {

    throw new UnsupportedOperationException();
  }

  public Time getTime(String columnName, Calendar cal) throws DSException {

    throw new UnsupportedOperationException();
  }

  public Timestamp getTimestamp(int columnIndex, Calendar cal)
      throws DSException {

    throw new UnsupportedOperationException();
  }

  public Timestamp getTimestamp(String columnName, Calendar cal)
      throws DSException {

    throw new UnsupportedOperationException();
  }

  public void getWarnings() throws DSException {

    throw new UnsupportedOperationException();
  }

  public void setFetchDirection(int direction) throws DSException {

    throw new UnsupportedOperationException();
  }

  public void setFetchSize(int rows) throws DSException {

    throw new UnsupportedOperationException();
  }
}
