/*
 * Node kind ids for the query parse tree, numbered 0 to 26; jjtNodeName gives the display name at
 * each id's index.
 */
package toolkit.db.query.parser;

public interface QueryParserTreeConstants {
    /**
     * Interface fields are implicitly public, static and final, so implementing classes can use
     * these ids unqualified.
     */
    public int JJTCOMPILATIONUNIT = 0;
    public int JJTQUERYSTATEMENT = 1;
    public int JJTSETQUANTIFIER = 2;
    public int JJTSELECTLIST = 3;
    public int JJTASTERISK = 4;
    public int JJTVOID = 5;
    public int JJTALLCOLUMNSOFONETABLE = 6;
    public int JJTDERIVEDCOLUMN = 7;
    public int JJTFROMCLAUSE = 8;
    public int JJTCROSSJOINCLAUSE = 9;
    public int JJTQUALIFIEDJOINCLAUSE = 10;
    public int JJTJOINPREDICATE = 11;
    public int JJTNAMEDCOLUMNSJOIN = 12;
    public int JJTWHERECLAUSE = 13;
    public int JJTGROUPBYCLAUSE = 14;
    public int JJTGROUPINGCOLUMNREFERENCE = 15;
    public int JJTHAVINGCLAUSE = 16;
    public int JJTORDERBYCLAUSE = 17;
    public int JJTSORTSPECIFICATION = 18;
    public int JJTTABLEREFERENCE = 19;
    public int JJTLOCALTABLEREFERENCE = 20;
    public int JJTCOLLATECLAUSE = 21;
    public int JJTSEARCHCONDITION = 22;
    public int JJTBOOLEANTERM = 23;
    public int JJTBOOLEANFACTOR = 24;
    public int JJTEXPLICITBOOLEAN = 25;
    public int JJTPREDICATE = 26;

    /**
     * The order must match the ids above: jjtNodeName[JJTPREDICATE] is jjtNodeName[26],
     * "Predicate". Adding a kind means adding its constant and its name at the same position. The
     * trailing comma is legal in a Java array initializer.
     */
    public String[] jjtNodeName = {
        "CompilationUnit",
        "QueryStatement",
        "SetQuantifier",
        "SelectList",
        "Asterisk",
        "void",
        "AllColumnsOfOneTable",
        "DerivedColumn",
        "FromClause",
        "CrossJoinClause",
        "QualifiedJoinClause",
        "JoinPredicate",
        "NamedColumnsJoin",
        "WhereClause",
        "GroupByClause",
        "GroupingColumnReference",
        "HavingClause",
        "OrderByClause",
        "SortSpecification",
        "TableReference",
        "LocalTableReference",
        "CollateClause",
        "SearchCondition",
        "BooleanTerm",
        "BooleanFactor",
        "ExplicitBoolean",
        "Predicate",
    };
}
