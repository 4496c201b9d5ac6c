/*
 * Relation that reloads its tuple whenever the cursor moves and needs no extra work before reads
 * or on close.
 */
package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;

public class GeneralRelation extends AGeneralRelation {

  public GeneralRelation(String key, IRelationData relationData) throws DSException {
    super(key, relationData);
  }

  protected void onGetValueBefore() throws DSException {
    //do nothing.
  }

  protected void onChangePosition() throws DSException {
    // The tuple is only reloaded when a row exists at the new position; otherwise it keeps the
    // previous row's data.
    if (rowID.currentRowIDIsAvailable()) {
      tuple.init(rowID.getCurrentRowID());
    }
  }

  protected void onClose() throws DSException {
    //do nothing
  }

  @Override
  protected boolean canClose() throws DSException {
    // Closing is always allowed.
    return true;
  }

}
