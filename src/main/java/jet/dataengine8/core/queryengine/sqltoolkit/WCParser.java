/*
 * Parses a SQL search condition string into a CritNode tree with SQLSearchConditionParser. parse
 * stores the name finder and text, runs the parser on the calling thread and returns the tree, or
 * null if parsing failed. Failures do not propagate; the condition text and message are appended
 * to errors, which accumulate over every parse on the instance. When no NameFinder is given, the
 * parser uses this object, whose stub answers treat no name as local, every parameter as an empty
 * string and return null for lookups.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.io.ByteArrayInputStream;

import jet.log.JRLogger;

import toolkit.db.TimeoutRunner;

/**
 * This class is wrap of SQLSearchConditionParser
 * 
 */
public class WCParser implements java.lang.Runnable, NameFinder {

    private NameFinder nameFinder = null;
    /** 解析结束后通知等待方 */
    private TimeoutRunner timeoutRunner = null;
    private String searchCondition = null;

    /** 源查询语句在解析之后，得出的解析结果 */
    private CritNode result = null;
    /**
     * 解析查询耗时设定值，默认为10000ms.
     */
    int timeout = 10000;

    /** 语法解析出错log */
    private StringBuffer errors = new StringBuffer();

    private static JRLogger log;
    
    public WCParser(int timeout) {
        this.timeout = timeout;
    }

    public CritNode parse(NameFinder nameFinder, String searchCondition) {
        // Cleared first so a failed parse returns null rather than the previous tree.
        this.result = null;
        this.nameFinder = nameFinder;
        this.searchCondition = searchCondition;
        parseCondition();
        return result;
    }

    @Override
    public void run() {
        parseCondition();
    }

    private void parseCondition() {
        SQLSearchConditionParser parser = null;
        try {
            // Text is converted with the platform default charset; a null condition fails here and
            // is recorded like any parser error.
            parser = new SQLSearchConditionParser(new ByteArrayInputStream(this.searchCondition.getBytes()));
            parser.nameFinder = (this.nameFinder == null ? this : this.nameFinder);
        } catch (Throwable e) {
            errors.append('\n');
            errors.append(this.searchCondition);
            errors.append('\n');
            errors.append(e.getMessage());
            // Notified on both exit paths so a waiter is released whether or not parsing
            // succeeded.
            if (this.timeoutRunner != null)
                this.timeoutRunner.doNotify();
            return;
        }
        try {
            result = parser.search_condition();
        } catch (Throwable e) {
            errors.append('\n');
            errors.append(this.searchCondition);
            errors.append('\n');
            errors.append(e.getMessage());
        }
        if (this.timeoutRunner != null)
            this.timeoutRunner.doNotify();
    }

    /**
     * Returns null rather than an empty string when nothing has failed.
     */
    public String getErrors() {
        return errors.length() > 0 ? errors.toString() : null;
    }

    @Override
    public boolean isLocalName(MappingName mn) {
        return false;
    }

    @Override
    public String getParameterValue(String parameterName) {
        return "";
    }


    @Override
    public String getFieldName(MappingName mn) {
        return null;
    }

    @Override
    public Object prepareSubquery(Subquery subQuery) {
        return null;
    }

    @Override
    public String getResolvedStatement(Subquery subQuery) {
        return null;
    }


    @Override
    public boolean isRecordLevel(MappingName mappingName) {
        return false;
    }


    @Override
    public MappingName getFormulaMappingName(MappingName curMappingName) {
        return null;
    }

    @Override
    public boolean isBigDSBesidesHive() {
        return false;
    }
}
