/*
 * Holds a two-row name table in which row 0 lists original column names and row 1 the projected
 * name at the same index. Equality and hashing both ignore letter case, so mappings that differ
 * only in case compare equal and hash alike. The hash is computed once and cached in the inherited
 * hashCode field.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;

public final class ProjectInformationImpl extends AOperatorInformation implements
    IProjectInformation {
  private String[][] projectNameMappings;
 
  public ProjectInformationImpl(String[][] projectNameMappings)
      throws ConditionException {
    this.projectNameMappings = projectNameMappings;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof IProjectInformation)) {
      return false;
    }

    final IProjectInformation other = (IProjectInformation) o;
    String[][] otherMappings = other.getProjectNameMappings();
    // More or fewer than two rows, or row lengths that differ from the other object's, make the
    // objects unequal before any name is compared.
    if (this.projectNameMappings.length != 2 ||
        otherMappings.length != 2 ||
        this.projectNameMappings[0].length != otherMappings[0].length ||
        this.projectNameMappings[1].length != otherMappings[1].length) {
      return false;
    }

    for (int i = 0; i < this.projectNameMappings[0].length; i++) {
      if (!this.projectNameMappings[0][i]
          .equalsIgnoreCase(otherMappings[0][i])) {
        return false;
      }
    }

    for (int i = 0; i < this.projectNameMappings[1].length; i++) {
      if (!this.projectNameMappings[1][i]
          .equalsIgnoreCase(otherMappings[1][i])) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
  	// Zero stands for "not yet computed", so a mapping whose hash really is zero is recomputed on
  	// every call.
  	if (this.hashCode == 0) {
  		int result = 17;
  		
  		for (int i = 0; i < this.projectNameMappings[0].length; i++) {
        result = 37 * result + caseInsensitiveHash(projectNameMappings[0][i]);
      }

      for (int i = 0; i < this.projectNameMappings[1].length; i++) {
        result = 37 * result + caseInsensitiveHash(projectNameMappings[1][i]);
      }
      
      this.hashCode = result;
  	}

    return this.hashCode;
  }

  private static int caseInsensitiveHash(String s) {
    int h = 0;
    for (int i = 0; i < s.length(); i++) {
      // Folding each character through upper and then lower case mirrors equalsIgnoreCase, so
      // names equal ignoring case hash the same: "Id" and "ID" both hash as "id".
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
    }
    return h;
  }

  @Override
  public String[][] getProjectNameMappings() {
    return this.projectNameMappings;
  }

  @Override
  public int informationType() {
    return 2449408;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[");
    
    // Loops over row 0's length and reads row 1 at the same index. For {{"a"},{"b"}} this prints
    // [orgName: a -> projName: b].
    for (int i = 0; i < this.projectNameMappings[0].length ; i++) {
      sb.append("orgName: ");
      sb.append(this.projectNameMappings[0][i]);
      sb.append(" -> ");
      sb.append("projName: ");
      sb.append(this.projectNameMappings[1][i]);
      if (i < this.projectNameMappings[0].length - 1) {
        sb.append(", ");
      }
    }
    
    sb.append("]");
    return sb.toString();
  }
}
