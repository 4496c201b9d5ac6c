/*
 * Base ITuple that only adds a protected wasNull flag, initially false.
 */
package com.mirevo.dataservice.relational;

public abstract class ATuple implements ITuple {

  protected boolean wasNull = false;

}
