/*
 * Holds one join as plain package-visible values. equals and hashCode make two joins of the same
 * columns count as one in hash collections, comparing table and column names without regard to
 * case but the operator with it.
 */
package prejoin;

/**
 * One join between two tables of a catalog: from table and column, the operator, to table and
 * column, and the outer join type. Tables and columns are held by name.
 */
public class Join
{
  String fromTable;
  String fromColumn;
  String operator;
  String toTable;
  String toColumn;
  int outerJoinType;

  public Join(String fromTable, String fromColumn, String operator, String toTable,
              String toColumn, int outerJoinType)
  {
    this.fromTable = fromTable;
    this.fromColumn = fromColumn;
    this.operator = operator;
    this.toTable = toTable;
    this.toColumn = toColumn;
    this.outerJoinType = outerJoinType;
  }

  public String getFromTable()
  {
    return fromTable;
  }

  public String getFromColumn()
  {
    return fromColumn;
  }

  public String getOperator()
  {
    return operator;
  }

  public String getToTable()
  {
    return toTable;
  }

  public String getToColumn()
  {
    return toColumn;
  }

  public int getOuterJoinType()
  {
    return outerJoinType;
  }

  /**
   * Two joins are equal when they join the same columns of the same tables, in the same
   * direction, with the same operator and outer join type. Table and column names are compared
   * ignoring case.
   */
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (!(obj instanceof Join))
      return false;
    Join join = (Join) obj;
    return equalsIgnoreCase(fromTable, join.fromTable) && equalsIgnoreCase(fromColumn, join.fromColumn)
        && equalsIgnoreCase(toTable, join.toTable) && equalsIgnoreCase(toColumn, join.toColumn)
        && (operator == null ? join.operator == null : operator.equals(join.operator))
        && outerJoinType == join.outerJoinType;
  }

  public int hashCode()
  {
    // Upper-casing makes names that differ only in case hash alike, as equals requires; operator
    // and outer join type are left out, which only adds collisions. * binds before ^, so e.g. the
    // toTable hash is multiplied by 31 before the XOR. A null name hashes as the empty string.
    return upper(fromTable).hashCode() ^ upper(toTable).hashCode() * 31 ^ upper(fromColumn).hashCode()
        ^ upper(toColumn).hashCode() * 17;
  }

  public String toString()
  {
    return fromTable + "." + fromColumn + " " + operator + " " + toTable + "." + toColumn;
  }

  private static boolean equalsIgnoreCase(String s1, String s2)
  {
    // Two nulls are equal; null and any string are not.
    return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
  }

  private static String upper(String s)
  {
    return s == null ? "" : s.toUpperCase();
  }
}
