/*
 * Holds a query's data fields, filters and join relationships as plain arrays; each getter returns
 * what its setter last stored, and subclasses supply the rest of Query.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFilter;
import com.mirevo.dataservice.api.schema.relational.JRelationShip;

public abstract class DataQuery implements Query {
  @Override
  public JDataField[] getDataFields() {
    return dataFields;
  }

  public void setDataFields(JDataField[] dataFields) {
    this.dataFields = dataFields;
  }

  @Override
  public JFilter[] getDsoFilters() {
    return dsoFilters;
  }

  public void setDsoFilters(JFilter[] dsoFilters) {
    this.dsoFilters = dsoFilters;
  }

  @Override
  public JRelationShip[] getJoins() {
    return joins;
  }

  public void setJoins(JRelationShip[] joins) {
    this.joins = joins;
  }

  /**
   * Arrays are kept by reference, not copied, and stay null until set.
   */
  private JDataField[] dataFields;
  private JFilter[] dsoFilters;
  private JRelationShip[] joins;


}
