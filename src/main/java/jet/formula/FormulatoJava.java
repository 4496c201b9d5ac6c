/*
 * Generates the Java source of a class extending ExecutableJavaFormula on the PrintStream passed
 * in; with a null stream gencode stays false and most builders only type-check their operands.
 * Operator methods throw FormulaError on unsupported type pairs and store generated expression
 * text in the result's value, which buildStmts and resolveExp turn into statements collected in a
 * Vector. generateCode prints one formula method from those statements, while bindMetaFields,
 * declareField and declareAggDesc fill buffers that declareTempVar writes into helper methods and
 * the constructor. Indentation depth, loop depth and the reused strbuf are shared state, so
 * block-opening and block-closing calls must pair up.
 */
package jet.formula;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.formula.application.cm.MeasureExpression;
import jet.log.JRLogger;
import jet.util.HashVector;

public class FormulatoJava {
    /**
     * Data-type code that ASSIGN treats specially: a target of this type gets a plain Java '='
     * instead of a set(...) call, and the right side is referenced through varRef rather than its
     * value expression.
     */
    private static final int ASSIGN_TYPE = 32;
    private static final int BUFFER_CAPACITY = 1024;

    /**
     * Shared scratch buffer; nearly every emitting method replaces it with a fresh StringBuffer,
     * so its contents are valid only until the next such call.
     */
    protected StringBuffer    strbuf;
    /**
     * True only when a writer was supplied; methods that check it skip all text generation when
     * false but still perform their type checks and result bookkeeping.
     */
    protected boolean         gencode    = false;
    public String      formulaname;
    public String      className;
    public PrintStream writer;

    /**
     * Current nesting depth for generated code; indent() emits tab+1 tab characters, so 0 gives
     * one tab. Methods that open a generated block raise it and the matching closing method lowers
     * it again.
     */
    int tab = 0;
    /**
     * Per data-type code, the number of temporary DbValue slots the generated constructor
     * allocates in __tmp__; declareTempVar reads indices 1 to 32, and the host index in tmpVarName
     * must stay below the count for the symbol's type.
     */
    public int[] maxtmpcnt = new int[33];
    /**
     * AggDesc entries in order; declareAggDesc names entry i __aggdesc__i, and GROUPFUNC and
     * getCrosstabSummary refer to an aggregate by that same index.
     */
    public Vector       aggdesc     = new Vector();
    /**
     * Field symbols keyed by symbol name, filled by bindMetaFields and read by declareField; a
     * repeated name replaces the earlier symbol, so each name yields one field declaration.
     */
    public Hashtable    DbField     = new Hashtable(100);

    /**
     * Measure expressions in order; the size at declareTempVar time fixes the length of the
     * generated measureExp array, and positions are the indices returned by addMeasureExpression.
     */
    public Vector       measureExpr = new Vector();

    /**
     * Lines of usedfDbFields.add(...) queued by declareField; writeRegisterDbFields copies them
     * into registerDbFields() and then empties the buffer.
     */
    private StringBuffer dbFieldInits = new StringBuffer();

    private static JRLogger logger = JRLogger.getLogger(FormulatoJava.class.getName());

    /**
     * regulateName_old keeps the class name's length and swaps each non-identifier character for
     * '_', e.g. sales-report becomes sales_report; a null writer leaves gencode false and strbuf
     * unallocated.
     */
    public FormulatoJava(String className, PrintStream writer) {
        this.className = regulateName_old(className);

        this.writer = writer;
        if (this.writer == null) {
            gencode = false;
        } else {
            gencode = true;
            strbuf  = new StringBuffer(BUFFER_CAPACITY);
        }

    }

    /**
     * Points later emission back at an already registered formula: only the regulated name
     * changes, while formulaNames, tab and loop depth keep their values, unlike setFormulaName.
     */
    public void restoreFormulaName(String fmlName) {
        formulaname = regulateName(fmlName);
    }

    /**
     * Raw names given to setFormulaName, without duplicates and in first-seen order;
     * writeRegisterFormulaNames emits one registerFormulaName call per entry.
     */
    private Vector formulaNames = new Vector();

    /**
     * Names of the generated private helper methods; each writeXxx method defines one of them, and
     * declareTempVar emits calls to all five inside the generated constructor.
     */
    private static final String REGISTER_DB_FIELDS = "registerDbFields()";
    private static final String REGISTER_FORMULA_NAMES = "registerFormulaNames()";
    private static final String REGISTER_GLOBAL_VARIABLES = "registerGlobalVariables()";
    private static final String INIT_AGG_DESCS = "initAggDescs()";
    private static final String INIT_MEASURE_EXP = "initMeasureExp()";

    /**
     * Registers the raw name once, then sets the regulated method name and resets tab to 2 and the
     * loop depth to 0 for a new formula body; generateCode later sets tab to 1 before writing the
     * header.
     */
    public void setFormulaName(String fmlName) {
        if (!formulaNames.contains(fmlName)) {
            formulaNames.add(fmlName);
        }
        
        formulaname = regulateName(fmlName);
        tab = 2;

        loopDepth = 0;
    }

    /**
     * Starts the generated compilation unit with the package line, the imports and an opened class
     * body; CodeEnd prints the matching closing brace.
     */
    public void FormulaClass() {
        if (gencode) {
            strbuf = new StringBuffer();

            strbuf.append("package jet.formula.javaformula;").append("\n\nimport jet.formula.*;")
                  .append("\nimport jet.formula.application.cm.*;")
                  .append("\nimport jet.util.*;")
                  .append("\nimport jet.connect.*;")
                  .append("\nimport java.util.*;")
                  .append("\nimport java.math.*;\n\n");

            strbuf.append("public class ");
            strbuf.append(className).append(" extends ExecutableJavaFormula\n{");

            writer.println(strbuf.toString());
        }
    }

    /**
     * Makes text fit for a Java source literal by replacing each character above 255 with a
     * unicode escape of four lowercase hex digits, left-padded with zeros; e.g. the character with
     * code 0x100 becomes the escape with digits 0100, while characters up to 255 pass through
     * unchanged.
     */
    protected String escape2Unicode(String s) {
        StringWriter out = new StringWriter();
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] > (char) 255) {
                String hex = Integer.toHexString(chars[i]);
                int pad = 4 - hex.length();
                for (int j = 0; j < pad; j++) {
                    hex = '0' + hex;
                }
                out.write("\\u" + hex);
            } else {
                out.write(chars[i]);
            }
        }
        return out.toString();
    }

    /**
     * Writes registerDbFields(), whose body is whatever declareField queued in dbFieldInits,
     * between begin and end log calls; the buffer is cleared afterwards, so a second call would
     * emit an empty body.
     */
    private void writeRegisterDbFields() {
        if (!gencode) {
            return;
        }
        
        strbuf = new StringBuffer();

        strbuf.append("\n\t").append("private void ").append(REGISTER_DB_FIELDS).append("{").append("\n");
        strbuf.append("log.begin(\"#2 ").append(className).append("\", \"reg dBFields.\")").append(";\n");

        strbuf.append(dbFieldInits.toString());

        strbuf.append("log.end(\"#2 ").append(className).append("\", \"reg dBFields.\")").append(";\n");

        strbuf.append("\t}");

        dbFieldInits.setLength(0);
        writer.println(strbuf.toString());
    }

    /**
     * Writes registerFormulaNames() with one call per name collected by setFormulaName, in
     * insertion order, each name passed through escape2Unicode so characters above 255 survive in
     * the literal.
     */
    private void writeRegisterFormulaNames() {
        if (!gencode) {
            return;
        }
        
        strbuf = new StringBuffer();

        strbuf.append("\n\t").append("private void ").append(REGISTER_FORMULA_NAMES).append("{").append("\n");
        strbuf.append("log.begin(\"#3 ").append(className).append("\", \"reg formula.\")").append(";\n");

        for (int i =0; i < formulaNames.size(); i++) {
            String fname = escape2Unicode((String)formulaNames.elementAt(i));
            strbuf.append("\tregisterFormulaName(\"" +
                          fname + "\");\n");
        }

        strbuf.append("log.end(\"#3 ").append(className).append("\", \"reg formula.\")").append(";\n");

        strbuf.append("\t}");

        writer.println(strbuf.toString());
    }

    /**
     * Writes registerGlobalVariables() with one registerGlobalVariable(name, scope, type) call per
     * attr-4 symbol; non-SymbolInfo values and other attrs are skipped. Hashtable key order is
     * unspecified, so the call order can vary between runs.
     */
    private void writeRegisterGlobalVariables(Hashtable _vartab) {
        if (!gencode) {
            return;
        }

        strbuf = new StringBuffer();

        strbuf.append("\n\t").append("private void ").append(REGISTER_GLOBAL_VARIABLES)
                .append("{").append("\n");

        strbuf.append("log.begin(\"#4 ").append(className).append("\", \"reg global.\")").append(";\n");
    
        Object obj = null;
        SymbolInfo sym = null;

        for (Enumeration it = _vartab.keys(); it.hasMoreElements();) {
            obj = _vartab.get(it.nextElement());
            if (obj instanceof SymbolInfo) {
                sym = (SymbolInfo) obj;

                int attr = sym.getAttr();

                String scopeStr = null;

                // The registered name is the same __g__ form that varRef and buildStmts use, so
                // registration and later lookups in the generated code agree.
                if (attr == 4) {
                    String gval = "\"" + globalVarName(sym) + "\"";                   

                    strbuf.append(indent()).append("registerGlobalVariable(" + gval + "," + sym.getScope() + "," + sym.type + ");\n");
                }

            }
        }

        strbuf.append("log.end(\"#4 ").append(className).append("\", \"reg global.\")").append(";\n");

        strbuf.append("\t}");

        writer.println(strbuf.toString());
    }

    /**
     * Writes initMeasureExp(): it declares three locals that the MeasureExpression snippets share,
     * then appends each expression's toJavaCode output; envs hands the snippet the local names,
     * the current indent and the assignment prefix measureExp[i] = for entry i.
     */
    private void writeInitMeasureExp() {
        strbuf = new StringBuffer();

        strbuf.append("\n\t").append("private void ").append(INIT_MEASURE_EXP).append("{").append("\n");

        strbuf.append("log.begin(\"#5 ").append(className).append("\", \"init measureEXP.\")").append(";\n");

        String vectorName = "dimensionCollection";
        String aggName = "aggregation";
        String aggArrayName = "usedAggs";


        Hashtable envs = new Hashtable();

        envs.put("indent", indent());
        envs.put("vectorName", vectorName);
        envs.put("aggName", aggName);
        envs.put("aggArray", aggArrayName);

        strbuf.append("\t\t").append("Vector ").append(vectorName).append(" = null;\n");
        strbuf.append("\t\t").append("Aggregation ").append(aggName).append(" = null;\n");
        strbuf.append("\t\t").append("Aggregation[] ").append(aggArrayName).append(" = null;\n");            

        for (int i=0; i < measureExpr.size(); i++) {
            MeasureExpression mexp = (MeasureExpression)measureExpr.elementAt(i);

            // Only meName changes per entry; the other envs keys stay the same for every
            // expression.
            envs.put("meName", "measureExp[" + i + "] = ");

            strbuf.append("\n\t\t").append(mexp.toJavaCode(envs));
        }

        strbuf.append("\nlog.end(\"#1 ").append(className).append("\", \"init measureEXP.\")").append(";\n");
        strbuf.append("\t\t\n}\n");

        writer.println(strbuf.toString());
    }


    /**
     * Emits what the generated class needs once all formula methods are known: the five helper
     * methods, the __tmp__ and measureExp fields, and a constructor that builds temporaries and
     * calls each helper. It consumes dbFieldInits and aggDescAdds, so declareField and
     * declareAggDesc must run first, and it sizes measureExp from measureExpr, so every
     * addMeasureExpression call must come earlier.
     */
    public void declareTempVar(Hashtable  _vartab) {
        if (!gencode) {
            return;
        }
        
        writeRegisterDbFields();

        writeRegisterFormulaNames();

        writeRegisterGlobalVariables(_vartab);

        writeInitAggDescs();

        writeInitMeasureExp();


        strbuf = new StringBuffer();
        boolean bHasTmpVar = false;

        strbuf.append("\tprivate DbValue[][] ")
            .append(TMP_VAR_NAME)
            .append(" = new DbValue[DataTypeDef.TOTALTYPE][];\n");

        // The generated array length is fixed here from the current number of measure expressions,
        // matching the measureExp[i] slots that initMeasureExp assigns.
        strbuf.append("\tprivate MeasureExpression[] measureExp = new MeasureExpression["
		      + measureExpr.size() + "];");

        strbuf.append("\n\tpublic ").append(className).append("()\n\t{\n");

        strbuf.append("log.begin(\"init class ").append(className).append("\", \"constructor\")").append(";\n");
        strbuf.append("log.begin(\"#1 ").append(className).append("\", \"init tmp vars.\")").append(";\n");

        // Each type code with a positive count gets a row of that many slots, each holding a new
        // instance of that type's class; e.g. maxtmpcnt[1] == 3 yields __tmp__[1] = new
        // typeClass[1][3] plus a loop creating three objects. Codes with a zero count keep a null
        // row.
        for (int i = 1; i < 33; i++) {
            if (maxtmpcnt[i] > 0) {
                bHasTmpVar = true;
                strbuf.append("\t\t")
                    .append(TMP_VAR_NAME).append("[").append(i).append("] = new ")
                    .append(DataTypeDef.typeClass[i])
                    .append('[').append(maxtmpcnt[i]).append("];\n");
                strbuf.append("\t\tfor (int i=0; i<")
                    .append(maxtmpcnt[i]).append("; i++)\n")
                    .append("\t\t{\n")
                    .append("\t\t\t")
                    .append(TMP_VAR_NAME)
                    .append("[").append(i).append("][i] = new ")
                    .append(DataTypeDef.DataTypeToClass(i).getName())
                    .append("();\n")
                    .append("\t\t}\n");
            }
        }

        strbuf.append("log.end(\"#1 ").append(className).append("\", \"init tmp vars.\")").append(";\n");


        // The helper calls follow the temporary allocation, so temporaries already exist when the
        // helpers run.
        strbuf.append("\n\t").append(REGISTER_DB_FIELDS).append(";");

        strbuf.append("\n\t").append(REGISTER_FORMULA_NAMES).append(";");

        strbuf.append("\n\t").append(REGISTER_GLOBAL_VARIABLES).append(";");

        strbuf.append("\n\t").append(INIT_AGG_DESCS).append(";");

        strbuf.append("\n\t").append(INIT_MEASURE_EXP).append(";");


        strbuf.append("log.end(\"init class ").append(className).append("\", \"constructor\")").append(";\n");

        strbuf.append("log.logSubTime(\"").append(className).append("\", \"").append("Init fDbField").append("\");\n");
        strbuf.append("log.logSubTime(\"").append(className).append("\", \"").append("create GV").append("\");\n");
        strbuf.append("log.logSubTime(\"").append(className).append("\", \"").append("addGV").append("\");\n");

        strbuf.append("\n\t}\n");
        // With no temporaries, '//' is put before the buffer's first line, which is the __tmp__
        // field declaration; the rest of the text is printed unchanged.
        if (!bHasTmpVar) {
        	strbuf.insert(0, "//");
        }
        writer.println(strbuf.toString());
    }

    /**
     * Writes initAggDescs() from the usedAggDescs.add lines queued by declareAggDesc, then clears
     * that queue.
     */
    private void writeInitAggDescs() {
        if (!gencode) {
            return;
        }
        strbuf = new StringBuffer();

        strbuf.append("\n\t").append("private void ").append(INIT_AGG_DESCS).append("{").append("\n");
        strbuf.append("log.begin(\"#6 ").append(className).append("\", \"init aggDesc.\")").append(";\n");

        strbuf.append(aggDescAdds.toString());

        strbuf.append("log.end(\"#6 ").append(className).append("\", \"init aggDesc.\")").append(";\n");

        strbuf.append("\t}");

        aggDescAdds.setLength(0);
        writer.println(strbuf.toString());
    }

    /**
     * Builds the generated-code key of a global: __g__, the regulated name of the formula that
     * declares it, '_' and the symbol name; e.g. symbol total declared in formula f gives
     * __g__f_total. The symbol must be a GSymbolInfo or the cast throws ClassCastException.
     */
    private String globalVarName(SymbolInfo sym) {
        return "__g__" + regulateName (((GSymbolInfo)sym).getDeclareFormula()) +
                '_' + sym.getSymName();
    }

    /**
     * Name of the generated DbValue[][] field holding temporaries, indexed by data-type code and
     * then host index.
     */
    private final static String TMP_VAR_NAME = "__tmp__";

    /**
     * usedAggDescs.add lines queued by declareAggDesc and drained by writeInitAggDescs.
     */
    private StringBuffer aggDescAdds = new StringBuffer();

    /**
     * Builds new AggDesc(field, qualified field, group, qualified group, aggCode, onFml, specFunc)
     * as text, with the four names quoted and specFunc either quoted or the literal null; the
     * indent argument does not affect the text.
     */
    public static String createAggDesc(String indent, AggDesc desc) {
		StringBuffer strb = new StringBuffer();

        strb.append("new AggDesc(\"");
        strb.append(desc.fieldname).append("\", \"").append(desc.qualifiedFieldName()).append("\", \"")
            .append(desc.groupname).append("\", \"").append(desc.qualifiedGroupName()).append("\",")
            .append(desc.aggCode).append(",").append(desc.onFml);
        if (desc.specFunc != null) {
            strb.append(", \"").append(desc.specFunc).append("\")");
        } else {
            strb.append(", null)");
        }

        return strb.toString();
    }

    /**
     * For each entry i of aggdesc, prints a declaration of __aggdesc__i initialised by
     * createAggDesc and queues the matching usedAggDescs.add line, so an index passed to GROUPFUNC
     * must be the entry's position here. Nothing is printed for an empty list.
     */
    public void declareAggDesc() {
        if (gencode) {
            int cnt = aggdesc.size();
            AggDesc ad = null;
            String adname = null;

            strbuf = new StringBuffer();

            for (int i = 0; i < cnt; i++) {
                ad = (AggDesc) aggdesc.elementAt(i);

                adname = AggDescName(i);

                strbuf.append('\n')
                    .append(indent()).append("AggDesc ")
                    .append(adname).append(" = ");
                strbuf.append(createAggDesc(indent(), ad)).append(";");

                String usedAdd = "\n" + indent() + "usedAggDescs.add(" + adname + ");\n";

                aggDescAdds.append(usedAdd);
            }

            if (strbuf.length() > 0)
            {
                writer.println(strbuf.toString());
            }
        }
    }

    /**
     * Index-based variable name shared by declareAggDesc, GROUPFUNC and getCrosstabSummary, e.g. 2
     * gives __aggdesc__2.
     */
    public String AggDescName(int idx) {
        return "__aggdesc__" + idx;
    }

    /**
     * Prints local declarations for one formula body. String-valued entries become imported
     * instances: the key minus its first character gets the __import__ prefix, e.g. key xU with
     * value C gives C __import__U = ((C)loadUDFClass("C"));. SymbolInfo entries with attr 3 become
     * new instances named formula_symbol; attrs 4 and 10 are skipped, and any other attr is logged
     * as an error and skipped.
     */
    public void declareVar(Hashtable _ltab) {
        strbuf = new StringBuffer();

        Object val       = null;
        Object key       = null;
        SymbolInfo sym   = null;

        for (Enumeration it = _ltab.keys(); it.hasMoreElements();) {
            key = it.nextElement();
            val = _ltab.get(key);

            if(val instanceof String) {
                String tmp = (String)val;
                String name = importVarName(((String)key).substring(1));
                // The right-hand side is evaluated before += assigns, so the loadUDFClass argument
                // is still the plain class name from the table.
                tmp += " " + name + " = " +
                       "(" + "(" + ((String)val) + ")" + "loadUDFClass(\"" + tmp + "\")" +
                       ")" + ";\n";
                strbuf.append(indent()).append(tmp);

                continue;
            }

            sym = (SymbolInfo) val;

            int dType = sym.getDataType();
            int sAttr = sym.getAttr();

            String vClass = null;
            String vName  = null;

            switch(sAttr) {
                case 3:
                        vClass = DataTypeDef.typeClass[dType];
                        vName  = varRef(sym);
                        break;
                case 4:
                case 10:
                        // globals and functions are not declared here
                        break;
                default:
                        if(logger.isErrorEnabled())
                            logger.error("", new Exception("Unexpected variable type " + sAttr + "."));
            }

            if (vClass == null || vName == null) {
                continue;
            }

            strbuf.append(indent()).append(vClass).append(' ').append(vName);

            strbuf.append(" = new ").append(vClass).append("();\n");
        }

        // The last character, the trailing newline, is dropped because println adds its own.
        if (strbuf.length() > 0) {
            writer.println(strbuf.toString().substring(0, strbuf.length() - 1));
        }
    }

    /**
     * Declares one field per DbField symbol with attr 2, 6, 9 or 13, all of class typeClass[0],
     * built from the quoted symbol name, a display name (the expression name when the parser
     * option reports formula type 1 or 3, otherwise null), the data type and this. It also queues
     * the usedfDbFields registration read by writeRegisterDbFields, and needs setParserOption
     * first because it calls codes.isFormulaType.
     */
    public void declareField() {
        if (gencode) {
            strbuf = new StringBuffer();
            Enumeration e = DbField.elements();
            SymbolInfo sym;
            int att;
            while (e.hasMoreElements()) {
                sym = (SymbolInfo)e.nextElement();
                int dt = sym.getDataType();
                att = sym.getAttr();

                String vClass = null;
                String vName  = null;
                if (att == 2
                    || att == 6
                    || att == 9
                    || att == 13) {
                    vClass = DataTypeDef.typeClass[0];
                } else {
                    continue;
                }

                vName = FieldName(sym);
                String dispIdx = null;

                if (codes.isFormulaType(1) ||
                    codes.isFormulaType(3)) {
                    dispIdx = '"' + escape2Unicode(sym.getExpName()) + '"';
                } else {
                    dispIdx = "null";
                }

                String fname = '"' + escape2Unicode(sym.getSymName()) + '"';
                String args = fname + ", " + dispIdx + ", " + sym.getDataType() + ", this";

                strbuf.append(indent()).append("private ").append(vClass).append(' ')
                    .append(vName).append(" = new ").append(vClass).append("( ").append(args).append(" );\n");

                dbFieldInits.append("\t\tusedfDbFields.add(").append(vName).append(");\n");
            }
            if (strbuf.length() > 0) {
                writer.println(strbuf.toString());
            }
        }
    }

    /**
     * The generated clone() creates a fresh instance through the no-argument constructor that
     * declareTempVar emits and copies runtime state onto it with copyRuntimeInfo.
     */
    private void writeCloneMethod() {
		StringBuffer strb = new StringBuffer();

		strb.append("\n\t").append("public Object clone(){\n")
            .append("\t\tObject ret = new ").append(className).append("();")
            .append("\n\t\tcopyRuntimeInfo((JavaFormula)ret);")
            .append("\n\t\treturn ret;")
            .append("}");

        writer.println(strb.toString());
    }

    /**
     * Closes the class body after clone() and then closes the writer, so nothing printed
     * afterwards reaches the stream.
     */
    public void CodeEnd() {
        if (gencode) {
            writeCloneMethod();

            writer.println("}");

            writer.close();
        }
    }

    /**
     * Opens the formula's public DbValue method, named by the upper-cased regulated formula name
     * (e.g. net_sales becomes NET_SALES), and raises tab for the body; schedule upper-cases the
     * regulated name the same way to call it.
     */
    public void FormulaHeader() {
    	strbuf = new StringBuffer();
    	strbuf.append(indent()).append("public DbValue ")
                .append(formulaname.toUpperCase())
                .append("()\n");
        strbuf.append(indent()).append("{");
        tab++;
        writer.println(strbuf.toString());
    }

    /**
     * For each symbol with a positive ghost, records it in DbField so declareField declares its
     * field, and emits a line loading the value into the symbol's temporary: attr 7 reads
     * params.get(name) cast to DbValue, any other attr reads its __fld__ field through
     * getDBField(rec).
     */
    private void bindMetaFields(Hashtable _metfld) {
        strbuf = new StringBuffer();

        Object val       = null;
        SymbolInfo sym   = null;

        for (Enumeration it = _metfld.elements(); it.hasMoreElements();) {
            sym = (SymbolInfo) it.nextElement();
            if(sym.getGhost() > 0) {
                DbField.put(sym.getSymName(), sym);

                if (sym.getAttr() == 7) {
                    strbuf.append(indent()).append(tmpVarName(sym))
                        .append(".setfoo((DbValue)params.get(\"")
                        .append(sym.getSymName())
                        .append("\"));\n" );
                } else {
                    strbuf.append(indent()).append(tmpVarName(sym))
                        .append(".setfoo(").append(FieldName(sym)).append(".getDBField(rec)")
                        .append(");\n" );
                }
            }
        }

        if (strbuf.length() > 0) {
            writer.println(strbuf.toString());
        }
    }

    /**
     * Prints each initialisation snippet verbatim one level deeper than the body; snippets carry
     * their own line endings, and tab is restored afterwards.
     */
    public void initGlobal(Vector code) {
        strbuf = new StringBuffer();

        int sz = code.size();

        if (sz > 0) {
            tab++;

            for (int i = 0; i < sz; i++) {
                strbuf.append(indent()).append(code.elementAt(i));
            }
            tab--;
        }

        if (strbuf.length() > 0)    writer.println(strbuf.toString());
    }

    /**
     * Appends the collected statements without re-indenting and, only if there is at least one,
     * lowers tab and closes the method opened by FormulaHeader.
     */
    private void endFormulaBody(Vector code) {
        strbuf = new StringBuffer();

        int sz = code.size();
        if (sz > 0) {
            for (int i = 0; i < sz; i++) {
                strbuf.append(code.elementAt(i));
            }
            tab--;
            strbuf.append(indent()).append("}\n");
        }
        writer.println(strbuf.toString());
    }

    /**
     * Name under which declareVar declares an imported instance and FUNCTION calls its methods.
     */
    private static String importVarName(String name) {
        return "__import__" + name;
    }

    /**
     * Returns Java text for an operand's value: attr 1 yields the symbol name itself, except type
     * 5 where the name is escaped, quoted and wrapped in transfer(...); attr 5 yields the already
     * built expression in value; any other attr reads the variable through valueExpr. E.g. a
     * type-5 constant a"b becomes transfer("a\"b").
     */
    private final String operandExpr(SymbolInfo psi) {
        switch (psi.getAttr()) {
        case 1:
            {
                if (psi.getDataType() == 5) {
                    String str = '"' + escapeJava(psi.getSymName()) + '"';
                    char[] c = str.toCharArray();

                    return "transfer(" + escape2Unicode(str) + ")";
                } else{
                    return psi.getSymName();
                }
            }
        case 5:
            return psi.getValue();
        default:
            return valueExpr(psi);
        }
    }

    /**
     * Escapes backslash, carriage return, line feed and double quote with a preceding backslash so
     * the text can sit between quotes in generated source; every other character, tabs included,
     * is copied unchanged.
     */
    private final static String escapeJava(String value) {
        String ret = value;
        int length = ret.length();
        StringBuffer sb = new StringBuffer(length);
        for (int pos = 0; pos < length; pos++) {            
           char ch = ret.charAt(pos);          
           
           switch(ch) {
           case '\\':                          
              sb.append("\\").append("\\");
              break;
           case '\r':                           
              sb.append("\\").append("r");
              break;
           case '\n':                            
              sb.append("\\").append("n");
              break;
           case '\"':
              sb.append("\\").append("\"");
              break;
           default:
              sb.append(ch);
              break;
           }
        }
        
        return sb.toString();
     }

    /**
     * Like varRef but returns temporaries as the bare __tmp__ slot without the class cast, and
     * does not accept attrs 11 or 13; any attr outside the listed cases throws an Error carrying
     * the formula name.
     */
    private final String targetExpr(SymbolInfo symbol) {
        int i = symbol.getAttr();
        int j = symbol.getDataType();

        switch (i) {
        case 2:
        case 6:
        case 7:
        case 8:
        case 9:
            return tmpVarName(symbol);
        case 3:
            return formulaname + '_' + symbol.getSymName();
        case 4:
            {
                String gvName = globalVarName(symbol);
                return ("((" + DataTypeDef.typeClass[j] + ')' + "getScope(" + symbol.getScope() + ")" + ".getGlobalVariable(\"" + gvName + "\"))");
            }
        case 10:
              return "__sys__" + symbol.getSymName() + "()";
        }

        throw new Error(formulaname);
    }

    /**
     * Returns Java text naming the holder object of a symbol. Temporaries are cast from the
     * DbValue[][] slot to their type's class, e.g. attr 2, type 1, host 0 gives
     * ((typeClass[1])__tmp__[1][0]); attr 3 locals are formula_symbol, attr 4 globals are fetched
     * from their scope by __g__ name, attr 10 becomes a __sys__name() call, and attr 11 returns
     * the symbol name itself.
     */
    private final String varRef(SymbolInfo var) {
        int i = var.getAttr();
        int j = var.getDataType();
        switch (i) {
            case 2:
            case 6:
            case 7:
            case 8:
            case 9:
            case 13:
                 return "((" + DataTypeDef.typeClass[j] + ')' + tmpVarName(var) + ')';
            case 3:
                return formulaname + '_' + var.getSymName();
            case 4:
                {
                    String gvName = globalVarName(var);
                    return ("((" + DataTypeDef.typeClass[j] + ')' + "getScope(" + var.getScope() + ")" + ".getGlobalVariable(\"" + gvName + "\"))");
                }
            case 10:
                return "__sys__" + var.getSymName() + "()";
            case 11:
                return var.getSymName();
            }

            throw new Error(formulaname);
    }

    /**
     * Reads the plain value from the holder: types 6, 7 and 8 through getDate, getTime and
     * getTimestamp, all other types through the value field.
     */
    final String valueExpr(SymbolInfo symbol) {
        switch(symbol.getDataType()) {
            case 6:
                return varRef(symbol) + ".getDate()";
            case 7:
                return varRef(symbol) + ".getTime()";
            case 8:
                return varRef(symbol) + ".getTimestamp()";
            default:
                return varRef(symbol) + ".value";
        }
    }

    /**
     * Generated null tests read this bNull field of the holder before touching its value.
     */
    private final String nullFlagExpr(SymbolInfo symbol) {
        return varRef(symbol) + ".bNull";
    }

    private final String FieldName(SymbolInfo symbolinfo)
    {
        return "__fld__" + regulateName(symbolinfo.getSymName());
    }

    /**
     * Temporary slot address from data type and host index, e.g. type 3, host 2 gives
     * __tmp__[3][2]; the generated constructor creates only maxtmpcnt[type] slots in each row.
     */
    final String tmpVarName(SymbolInfo symbolinfo)
    {
        return TMP_VAR_NAME + "[" + symbolinfo.getDataType() + "][" + symbolinfo.getHost() + ']';
    }

    /**
     * Condition text that holds only when the value is present and true, !x.bNull && x.value;
     * returns null when generation is off.
     */
    final String BooleanAssertion(SymbolInfo var) {
        if(gencode) {
                strbuf = new StringBuffer();
                strbuf.append('!').append(nullFlagExpr(var))
                      .append(" && ").append(valueExpr(var));
                return strbuf.toString();
            } else {
                return null;
            }
    }

    /**
     * Turns a symbol's expression into statement text. With an empty stack the expression is
     * emitted as is; otherwise each stacked operand's null flag is ORed into an if and the
     * expression runs only in the else branch, e.g. operands a and b give if (a.bNull || b.bNull
     * || false) { var.bNull = true; } else { expr; }. The stack is emptied in the process.
     */
    final String buildStmtText(Stack stk, SymbolInfo var) {
        strbuf = new StringBuffer();

        if(stk.empty()) {
            strbuf.append(indent()).append(var.getValue()).append(";\n");

        } else {
            try {
                SymbolInfo test;

                strbuf.append(indent()).append("if (");

                // The loop has no exit condition; popping an empty stack throws
                // EmptyStackException, which ends it and continues in the catch block below.
                for (;true;) {
                    test = (SymbolInfo) stk.pop();
                    strbuf.append(nullFlagExpr(test))
                          .append(" || ");
                }
            } catch (EmptyStackException _ex) {
                // The trailing false completes the chain, which at this point always ends with a
                // dangling ||.
                strbuf.append("false)\n");
                strbuf.append(indent())
                      .append("{\n");
                tab++;
                strbuf.append(indent())
                      .append(nullFlagExpr(var))
                      .append(" = true;\n" );
                tab--;
                strbuf.append(indent())
                      .append("}\n");
                strbuf.append(indent())
                      .append("else\n");
                strbuf.append(indent()).append("{\n");
                tab++;
                strbuf.append(indent()).append(var.getValue()).append(";\n" );
                tab--;
                strbuf.append(indent()).append("}\n");
            }
        }

        return strbuf.toString();
    }

    /**
     * Start of the statements not yet moved into a global-initialisation block; buildStmts
     * advances it after each such block, and it keeps its value across calls on this instance.
     */
    private int pendingStart = 0;
    /**
     * Appends the statement for sym to stmts. For an attr-4 symbol that is not yet initiated, the
     * statement is wrapped in a runtime check so it runs only while the global's scope reports it
     * uninitialised, then marks it initialised; statements added since pendingStart are moved
     * inside that block, so they too run only on that first evaluation. NullPointerExceptions are
     * caught and logged at debug level.
     */
    final void buildStmts(Stack stk, SymbolInfo sym, Vector stmts)
    {
        if(!gencode || sym == null)
            return;

        try
        {
            Object val = null;
            boolean canCache = false;

            if(sym.attr == 4 && !sym.isInitiated())
            {
                canCache = true;
            }

            //we prefer to cache a global variable who is being called first time
            //to check if it is initiated
            if(canCache) {

                StringBuffer init = new StringBuffer();

                init.append(indent())
                    .append("if (" + "!")
                    .append("getScope(" + sym.getScope() + ")")
                    .append(".isGlobalVarInitiated(")
                    .append("\"")
                    .append(globalVarName(sym))
                    .append("\"")
                    .append(")")
                    .append(")\n");

                init.append(indent())
                    .append("{\n");

                //add defered statements
                if( pendingStart < stmts.size() ){

                    for( int i = pendingStart; i < stmts.size(); i++ )
                        init.append(indent()).append( (String) (stmts.elementAt( i )));

                    // Removal runs from the end so the indices still to be removed do not shift.
                    for( int i = stmts.size()-1; i >= pendingStart; i-- )
                        stmts.remove(i);
                }

                tab++;
            	String stmtText = buildStmtText(stk, sym);
                init.append(indent())
                    .append(stmtText);
                init.append(indent())
                    .append("getScope(" + sym.getScope() + ")")
                    .append(".setGlobalVarInitiated(")
                    .append("\"")
                    .append(globalVarName(sym))
                    .append("\"")
                    .append(",")
                    .append("true")
                    .append(");\n");
                tab--;

                init.append(indent())
                    .append("}\n");

                stmts.addElement(init.toString());

                // Statements added after this block start a new pending range.
                pendingStart = stmts.size();
            }
            else
                stmts.addElement(buildStmtText(stk, sym));
        } catch(NullPointerException e) {
            if (logger.isDebugEnabled()) {
            	logger.debug(e.getMessage(), e);
            }
        }
    }

    /**
     * Ends the then-branch opened by beginIfStmt with } else { at the outer level, leaving tab as
     * it was, so closeElseStmts must follow to close the else block.
     */
    public void closeThenStmts(Vector stmts)
    {
        if(!gencode)
            return;

        StringBuffer stmt = new StringBuffer();
        tab--;
        stmt.append(indent())
            .append("}\n")
            .append(indent())
            .append("else\n")
            .append(indent())
            .append("{\n");
        tab++;
        stmts.addElement(stmt.toString());
    }

    /**
     * Opens if ( !c.bNull && c.value ) { and raises tab, so a null condition takes the else
     * branch; closeThenStmts and closeElseStmts must follow in that order to keep tab balanced.
     */
    public void beginIfStmt(SymbolInfo cond, Vector stmts)
    {
        if(!gencode)
            return;

        strbuf = new StringBuffer();

        strbuf.append(indent())
              .append("if ( !")
              .append(nullFlagExpr(cond))
              .append(" && ")
              .append(valueExpr(cond))
              .append(" )\n")
              .append(indent())
              .append("{\n");
        tab++;
        stmts.addElement(strbuf.toString());
    }

    /**
     * Lowers tab back to its level before beginIfStmt and closes the else block.
     */
    public void closeElseStmts(Vector stmts)
    {
        if(!gencode)
            return;

        tab--;
        stmts.addElement(indent() + "}\n");
    }

    /**
     * Inserts at position index the line that gives an if/else its result, indented one level
     * deeper than the current tab: with no cond it marks retVal null, otherwise retVal's target is
     * set from cond's holder. Inserting at an index places it among statements already collected.
     */
    public void insertIfElseResult(SymbolInfo retVal, SymbolInfo cond, Vector stmts, int index)
    {
        if(!gencode)
            return;

        tab++;
        if(cond == null)
            stmts.insertElementAt(indent() + nullFlagExpr(retVal) + " = true;\n", index);
        else
            stmts.insertElementAt(indent() + targetExpr(retVal) + ".set(" + varRef(cond) + ");\n", index);

        tab--;
    }

    /**
     * Nesting depth of generated for-loops; it suffixes the bFirst_, bBreak_ and bContinue_ flag
     * names so nested loops get distinct flags, and the break and continue checks reject a depth
     * of zero.
     */
    private int loopDepth = 0;

    public int getLoopCount() {
        return loopDepth;
    }
    public void setLoopCount(int Depth) {
        loopDepth = Depth;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int Depth) {
        tab = Depth;
    }

    /**
     * Per loop depth, whether beginForLoopStmt left an extra else block open for the continue
     * condition; endForLoopStmt reads it to emit the matching brace. With 32 slots, depths up to
     * 31 fit.
     */
    private boolean[] extraBlockOpen = new boolean[32];

    /**
     * Emits the head of a generated for-loop driven by three DbBit flags named after the new
     * depth. The loop runs until the break flag is non-null and true; the first pass skips
     * loopstmts, later passes run loopstmts and then initstmts again, which are also emitted once
     * before the loop. With a continue condition, a false condition sets the break flag, and the
     * body goes inside an else so it is skipped on that pass.
     */
    void beginForLoopStmt(Vector initstmts, String continueCond, Vector loopstmts, Vector stmts)
    {
        if(!gencode)
            return;

        strbuf = new StringBuffer();

        // Incrementing first gives this loop its own flag names, e.g. the outermost loop uses
        // bFirst_1, bBreak_1 and bContinue_1.
        loopDepth++;
        extraBlockOpen[loopDepth] = false;

        for (int i = 0; i < initstmts.size(); i++) {
        	strbuf.append((String) initstmts.elementAt(i));
        }

        strbuf.append(indent())
              .append("DbBit " + firstFlagName() + " = new DbBit(true);\n" );
        strbuf.append(indent())
              .append("DbBit " + breakFlagName() + " = new DbBit(false);\n" );
        strbuf.append(indent())
              .append("DbBit " + continueFlagName() + " = new DbBit(false);\n" );

        strbuf.append(indent())
              .append("for (; ")
              .append( "!(!" + breakFlagName() + ".bNull && " + breakFlagName() + ".value); ")
              .append(")\n");
        strbuf.append(indent())
              .append("{\n");
        tab++;

        //reset the continue flag
        strbuf.append(indent())
              .append(continueFlagName() + ".set(false);\n");

        //如果是第一次循环，则不用执行循环变量statement
        strbuf.append(indent())
              .append("if (!" + firstFlagName() + ".bNull && " + firstFlagName() + ".value)\n");
        strbuf.append(indent())
              .append("{\n");
        tab++;
        strbuf.append(indent())
              .append( firstFlagName() + ".set(false);\n" );
        tab--;
        strbuf.append(indent())
               .append("}\n");

        strbuf.append(indent())
              .append("else\n");
        strbuf.append(indent())
              .append("{\n");
        tab++;
        /* 排除代码中的局部变量，只执行循环语句 */
        for (int i = 0; i < loopstmts.size(); i++) {
            // indentLines with 2 puts three tabs before each non-empty line, whatever the current
            // tab; empty lines are dropped by the tokenizer.
            strbuf.append(indentLines((String) loopstmts.elementAt(i), 2));
        }
        /* 输出定义在循环中的局部变量 */
        for (int i = 0; i < initstmts.size(); i++) {
            strbuf.append(indentLines((String) initstmts.elementAt(i), 2));
        }
        tab--;
        strbuf.append(indent())
              .append("}\n");

        /* 因为还要测试循环条件，所以有一个额外的{} */
        if (continueCond != null) {
        	// Recorded so endForLoopStmt closes this else block as well as the for body.
        	extraBlockOpen[loopDepth] = true;

        	strbuf.append(indent())
        	.append("if (!(")
        	.append(continueCond)
        	.append("))\n");
        	strbuf.append(indent()).append("{\n");
        	tab++;

        	//break the loop
        	strbuf.append(indent()).append(breakFlagName() + ".set(true);\n");
        	tab--;

        	strbuf.append(indent()).append("}\n");
        	strbuf.append(indent()).append("else\n");
        	strbuf.append(indent()).append("{\n");
        	// tab is now two levels above its value before the loop, against one level without a
        	// continue condition; endForLoopStmt lowers it accordingly.
        	tab++;
        }

        stmts.addElement(strbuf.toString());
    }

    /**
     * Closes the loop body at the current depth, plus the extra else block when one was opened,
     * then returns tab and loopDepth to their values before beginForLoopStmt.
     */
    void endForLoopStmt(Vector stmts)
    {
        if(!gencode)
            return;

        strbuf = new StringBuffer();

        tab--;

        if (extraBlockOpen[loopDepth]) {
        	strbuf.append(indent()).append("}\n");
            tab--;
        }

        strbuf.append(indent())
              .append("}\n");
        stmts.addElement(strbuf.toString());

        loopDepth--;
    }

    /**
     * Returns tab+1 tab characters, e.g. tab 2 gives three; a negative tab gives an empty string.
     */
    private String indent() {
        if (tab < 0)
            return "";

        StringBuffer tabs = new StringBuffer();

        for (int i = 0; i <= tab; i++) {
            tabs.append('\t');
        }

        return tabs.toString();
    }

    /**
     * Static form for computed depths, e.g. indent(tab + 2) for generated code nested two levels
     * inside the current block.
     */
    private static String indent(int count) {
        if (count < 0)
            return "";

        StringBuffer tabs = new StringBuffer();

        for (int i = 0; i <= count; i++) {
            tabs.append('\t');
        }

        return tabs.toString();
    }

    /**
     * Re-indents multi-line text: a non-negative change puts change+1 tabs before each line; a
     * negative change keeps only lines starting with (-change)+1 tabs and removes their first
     * -change characters. Empty lines disappear either way because StringTokenizer skips empty
     * tokens.
     */
    private String indentLines(String s, int change) {
    	StringTokenizer st = new StringTokenizer(s, "\n");

    	StringBuffer line = new StringBuffer();

    	String lineText = null;
    	while( st.hasMoreTokens() ) {
    		lineText = st.nextToken();
    		if (change >= 0) {
    			line.append(indent(change))
                    .append(lineText)
                    .append('\n');
    		} else {
    			if (lineText.indexOf(indent(-change)) == 0) {
    				line.append(lineText.substring(-change))
                    .append('\n');
    			}
    		}
    	}

    	return line.toString();
    }

    private static String FIRST_FLAG_PREFIX = "bFirst_";

    /**
     * The three flag names differ only by loopDepth, so they must be built while loopDepth still
     * equals the depth set by beginForLoopStmt.
     */
    private String firstFlagName() {
    	return FIRST_FLAG_PREFIX + loopDepth;
    }

    private static String BREAK_FLAG_PREFIX = "bBreak_";

    private String breakFlagName() {
    	return BREAK_FLAG_PREFIX + loopDepth;
    }

    private static String CONTINUE_FLAG_PREFIX = "bContinue_";

    private String continueFlagName() {
    	return CONTINUE_FLAG_PREFIX + loopDepth;
    }

    /**
     * Emits a synchronized schedule(int) that dispatches a formula index to its generated method.
     * Summaries and formulas that did not parse are skipped but still use up their index, so case
     * labels follow positions in funcs and can have gaps; each emitted position is also stored as
     * the formula's callee. An index without a case throws an Error in the generated code.
     */
    public void schedule(Vector funcs) {
        if (gencode) {
            strbuf = new StringBuffer();

            strbuf.append(indent())
                  .append("public synchronized DbValue schedule(int fmlidx)\n")
                  .append(indent())
                  .append("{\n");
            tab++;
            strbuf.append(indent())
                  .append("switch(fmlidx)\n");
            strbuf.append(indent())
                  .append("{\n");

            int  sz = funcs.size();
            JetRptFormula f  = null;

            for (int i = 0; i < sz; i++) {
            	// For a HashVector the elements are keys and the formula is looked up by key; in
            	// any other vector the element is the formula itself.
            	if (funcs instanceof HashVector) {
            		f = (JetRptFormula) (((HashVector) funcs).get(funcs.elementAt(i)));
            	} else {
                    f = (JetRptFormula) funcs.elementAt(i);
            	}

                if (f instanceof JetRptSummary)
                    continue;

                if (!f.isparsedOK())
                    continue;

                strbuf.append(indent())
                      .append("case ").append(i).append(":\n");
                tab++;
                f.formulainfo.callee = i;

                strbuf.append(indent())
                      .append("return ")
                      .append(regulateName(f.getName()).toUpperCase())
                      .append("();\n");
                tab--;
            }

            strbuf.append(indent())
                  .append("default :\n");
            tab++;
            strbuf.append(indent())
                  .append("throw new Error(\"unknown formula\");\n");
            tab--;
            strbuf.append(indent())
                  .append("}\n");
            // Undoes the increment made after the method header, so tab ends where it began.
            tab--;
            strbuf.append(indent())
                  .append("}");


            writer.println(strbuf.toString());
        }
    }

    /**
     * Same-length form used for the class name: each character that cannot be part of a Java
     * identifier becomes '_', e.g. a.b-c gives a_b_c.
     */
    public String regulateName_old(String name) {
    	StringBuffer strB = new StringBuffer(name);
		for (int i = 0; i < name.length(); i++) {
			if ( (!Character.isJavaIdentifierPart(name.charAt(i)))) {
				strB.setCharAt( i, '_' );
			}
		}
		return strB.toString();
	}

    /**
     * Makes a name usable inside a generated identifier. A character that is not both a valid
     * identifier start and part becomes '_' followed by its decimal code, e.g. x-1 gives x_45_49,
     * since '-' is 45 and '1', not a valid start, is 49. If any character is above 255, the whole
     * result becomes A followed by the absolute hash code of the original name.
     */
    public static String regulateName(String name){
    	StringBuffer strB = new StringBuffer( name );
    	int off = 0;
        for( int i = 0; i < name.length(); i++ ){
        	char c = name.charAt( i );
        	if ( c > (char) 255 ) {
        		//the name contains chars which exceed 255, so reset it to contain digits only to avoid
        		//the violation of Java class name specification.
        		strB.replace(0, strB.length(), "A" + Math.abs( name.hashCode()));
        		break;
        	}
            if ( ( !Character.isJavaIdentifierPart( c ) )
                || !Character.isJavaIdentifierStart( c ) ) {
            	String ints = String.valueOf((int) c);
            	// off counts the digits inserted so far, mapping position i in name to i+off in
            	// the growing buffer.
            	strB.setCharAt(i + off, '_');
            	strB.insert(i+1+off, ints);
            	off += ints.length();
            }
        }
        return strB.toString();
    }

    /**
     * Writes one complete formula method: the source text echoed as // comment lines, the header,
     * local declarations from ltab, field bindings from metfld, the initialisation snippets, and
     * finally the statement list with the closing brace. tab is set to 1 so the header sits at two
     * tabs and the body at three.
     */
    void generateCode(Vector initObj, Vector ret, VarRegisterTable _vartab, String expStr) {
        if (!gencode)
            return;

        if(writer == null)
            return;

        try
        {
            // Any failure while echoing the source, such as an unsupported encoding, is swallowed;
            // only the comment block is lost and generation continues.
            ByteArrayInputStream is = new ByteArrayInputStream( expStr.getBytes("utf8") );

            DataInputStream input = new DataInputStream(is);
            String line;
            String body = "";

            while( (line = input.readLine()) != null )
            {
                body += "//\t" + line + '\n';
            }
            writer.println(body);
        }
        catch(Exception e1){}

        tab = 1;
        /*  generate code */
        FormulaHeader();

        declareVar( _vartab.ltab );

        bindMetaFields(_vartab.metfld);

        initGlobal(initObj);

        endFormulaBody(ret);
    }

    /**
     * Combines two operands into op1 and returns it. Types 1 and 2 use +, type 3 on either side
     * uses BigDecimal add with the other side converted by BigDecimal.valueOf, types 5 and 10
     * concatenate with + against most types, and types 6, 7 and 8 accept only a type-1 right side
     * through DateAddNum, TimeAddNum or TimestampAddNum. Any other pair throws FormulaError FML_1.
     */
    SymbolInfo ADD(SymbolInfo op1, SymbolInfo op2) throws Exception {
        if ((op1 == null) || (op2 == null))
            return null;

        int i1, i2, i3;
        i1 = op1.getDataType();
        i2 = op2.getDataType();
        boolean isError = false;
        switch (i1) {
        case 1:
        case 2:
            switch (i2) {
            case 1:
            case 2:
                if (gencode) {
                    op1.setValue(operandExpr(op1) + " + " + operandExpr(op2));
                }
                break;
            case 3:
                // The BigDecimal operand comes first so add is called on it, and both operand
                // texts are read before setValue replaces op1's value.
                if (gencode) {
                    op1.setValue(
                            operandExpr(op2)
                                    + ".add(BigDecimal.valueOf("
                                    + operandExpr(op1) + "))");
                }
                break;
            default:
                isError = true;
                break;
            }
            break;

        case 3:
            switch (i2) {
            case 3:
                if (gencode) {
                    op1.setValue(operandExpr(op1)
                            + ".add(" + operandExpr(op2) + ")");
                }
                break;

            case 1:
            case 2:
                if (gencode) {
                    op1.setValue(operandExpr(op1)
                            + ".add(BigDecimal.valueOf(" + operandExpr(op2) + "))");
                }
                break;

            default:
                isError = true;
                break;
            }
            break;

        case 5:
            switch (i2) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 4:
            case 10:
					break;

            case 6:
            case 7:
            case 8:
                // Date, time and timestamp operands count as type 5 here, so the larger-code rule
                // below gives type 5, e.g. type 5 plus type 6 yields type 5.
                i2 = 5;
                break;

            default:
                isError = true;
                break;
            }
            if (gencode && !isError) {
                op1.setValue(operandExpr(op1) + " + " + operandExpr(op2));
            }
            break;

        case 6:
            switch (i2) {
            case 1:
                if (gencode) {
                    op1.setValue("DateAddNum(" + operandExpr(op1) + ", " + operandExpr(op2) + ")");
                }

                break;
            default:
                isError = true;
                break;
            }
            break;

        case 7:
            switch (i2) {
            case 1:
                if (gencode) {
                    op1.setValue("TimeAddNum(" + operandExpr(op1) + ", " + operandExpr(op2) + ")");
                }

                break;
            default:
                isError = true;
                break;
            }
            break;

        case 8:
            switch (i2) {
            case 1:
                if (gencode) {
                    op1.setValue("TimestampAddNum(" + operandExpr(op1) + ", " + operandExpr(op2) + ")");
                }

                break;
            default:
                isError = true;
                break;
            }
            break;

        case 10:
            switch (i2) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 4:
            case 10:                
					break;
            case 6:
            case 7:
            case 8:
                i2 = 5;
                break;

            default:
                isError = true;
                break;
            }
            if (gencode && !isError) {
                op1.setValue(operandExpr(op1) + " + " + operandExpr(op2));
            }
            break;            
        default:
            isError = true;
            break;

        }

        if (isError) {
            throw new FormulaError("FML_1", new Object[] {
                    DataTypeDef.toString(i1), DataTypeDef.toString(i2) });
        }

        // The result takes the larger type code of the pair, e.g. 2 and 3 give 3; attr 5 then
        // makes operandExpr return the text just stored in value.
        i3 = i2 > i1 ? i2 : i1;
        op1.setDataType(i3);
        op1.setAttr(5);
        // The result counts as a sum only when both operands do.
        op1.setSum(op1.IsSum() && op2.IsSum());

        return op1;
    }

    /**
     * Same scheme as ADD with subtraction: plain numbers use -, BigDecimal subtract when type 3 is
     * involved, and types 6, 7 and 8 take either a type-1 right side or a right side of the same
     * type. Types 5 and 10 are not accepted; mismatches throw FML_2.
     */
    SymbolInfo SUBTRACT(SymbolInfo op1, SymbolInfo op2) throws Exception {
        if ((op1 == null) || (op2 == null))
            return null;

        int i1, i2, i3;
        i1 = op1.getDataType();
        i2 = op2.getDataType();
        boolean isError = false;
        switch (i1) {
        case 1:
        case 2:
            switch (i2) {
            case 1:
            case 2:
                if (gencode) {
                    op1.setValue(operandExpr(op1) + " - " + operandExpr(op2));
                }
                break;
            case 3:
                if (gencode) {
                    op1.setValue(
                            "BigDecimal.valueOf("
                            + operandExpr(op1) + ")"
                            + ".subtract("
                            + operandExpr(op2)
                            +")");
                }
                break;
            default:
                isError = true;
                break;
            }
            break;

        case 3:
            switch (i2) {
            case 1:
            case 2:
                if (gencode) {
                    op1.setValue(
                            operandExpr(op1)
                                    + ".subtract(BigDecimal.valueOf("
                                    + operandExpr(op2) + "))");
                }
                break;
            case 3:
                if (gencode) {
                    op1.setValue(operandExpr(op1)
                            + ".subtract(" + operandExpr(op2) + ")");
                }
                break;

            default:
                isError = true;
                break;
            }
            break;

        case 6:
            switch (i2)
            {
                case 1:
                if (gencode) {
                       op1.setValue("DateSubNum(" + operandExpr(op1) + ", " + operandExpr(op2) + ")");
                }

                    break;

                case 6:
                    if (gencode) {
                       op1.setValue("DateSubDate(" + operandExpr(op1) + ", " + operandExpr(op2) + ")");
                    }
                    // Date minus date gives a type-1 result, so both codes are reset to make the
                    // larger-code rule below yield 1.
                    i1 = i2 = 1;
                    break;

                default:
                    isError = true;
                    break;
            }
            break;

        case 7:
            switch(i2)
            {
                case 1:
                if (gencode) {
                       op1.setValue("TimeSubNum(" + operandExpr(op1) + ", " + operandExpr(op2) + ")");
                }

                    break;

                case 7:
                    if (gencode) {
                       op1.setValue("TimeSubTime(" + operandExpr(op1) + ", " + operandExpr(op2) + ")");
                    }
                    i1 = i2 = 1;
                    break;

                default:
                    isError = true;
                    break;
            }
            break;

        case 8:
            switch (i2)
            {
            case 1:
                if (gencode) {
                       op1.setValue("TimestampSubNum(" + operandExpr(op1) + ", " + operandExpr(op2) + ")");
                }

                break;

            case 8:
                if (gencode) {
                       op1.setValue("TimestampSubTimestamp(" + operandExpr(op1) + ", " + operandExpr(op2) + ")");
                }

                i1 = i2 = 1;
                break;

            default:
                isError = true;
                break;
            }
            break;

        default:
            isError = true;
            break;
        }

        if (isError) {
            throw new FormulaError("FML_2", new Object[] {
                    DataTypeDef.toString(i1), DataTypeDef.toString(i2) });
        }

        i3 = i2 > i1 ? i2 : i1;
        op1.setDataType(i3);
        op1.setAttr(5);
        op1.setSum(op1.IsSum() && op2.IsSum());

        return op1;
    }

    /**
     * Multiplication only for types 1, 2 and 3: * for plain numbers, BigDecimal multiply when type
     * 3 is on either side, with the other operand converted by BigDecimal.valueOf. Other types
     * throw FML_3; the result takes the larger type code.
     */
    SymbolInfo MUL(SymbolInfo op1, SymbolInfo op2)
            throws Exception {
        if ((op1 == null) || (op2 == null))
            return null;

        int i1, i2, i3;
        i1 = op1.getDataType();
        i2 = op2.getDataType();
        boolean isError = false;
        switch (i1) {
        case 1:
        case 2:
            switch (i2) {
            case 1:
            case 2:
                if (gencode) {
                    op1.setValue(operandExpr(op1) + " * " + operandExpr(op2));
                }
                break;
            case 3:
                if (gencode) {
                    op1.setValue(
                            operandExpr(op2)
                                    + ".multiply(BigDecimal.valueOf("
                                    + operandExpr(op1) + "))");
                }
                break;
            default:
                isError = true;
                break;
            }
            break;

        case 3:
            switch (i2) {
            case 1:
            case 2:
                if (gencode) {
                    op1.setValue(
                            operandExpr(op1)
                                    + ".multiply(BigDecimal.valueOf("
                                    + operandExpr(op2) + "))");

                }
                break;

            case 3:
                if (gencode) {
                    op1.setValue(operandExpr(op1)
                            + ".multiply(" + operandExpr(op2) + ")");
                }
                break;

            default:
                isError = true;
                break;
            }
            break;

        default:
            isError = true;
            break;
        }

        if (isError) {
            throw new FormulaError("FML_3", new Object[] {
                    DataTypeDef.toString(i1), DataTypeDef.toString(i2) });
        }

        i3 = i2 > i1 ? i2 : i1;
        op1.setDataType(i3);
        op1.setAttr(5);
        op1.setSum(op1.IsSum() && op2.IsSum());

        return op1;
    }

    /**
     * Plain numbers are both cast to double and the result type becomes 2, so 7 / 2 gives 3.5
     * rather than 3. With type 3 involved, BigDecimal divide keeps 20 decimal places rounded
     * half-down. Other types throw FML_4.
     */
    SymbolInfo DIV(SymbolInfo op1, SymbolInfo op2) throws Exception {
        if ((op1 == null) || (op2 == null))
            return null;

        int i1, i2, i3;
        i1 = op1.getDataType();
        i2 = op2.getDataType();
        boolean isError = false;
        switch (i1) {
        case 1:
        case 2:
            switch (i2) {
            case 1:
            case 2:
                if (gencode) {
                    op1.setValue("((double)" + operandExpr(op1) + ") / ((double)" + operandExpr(op2) + ")");
                }
                i1 = i2 = 2;
                break;
            case 3:
                if (gencode) {
                    op1.setValue(
                            "BigDecimal.valueOf(" + operandExpr(op1) + ")"
                            + ".divide("
                            + operandExpr(op2)
                            + ",20, BigDecimal.ROUND_HALF_DOWN)");

                }
                break;
            default:
                isError = true;
                break;
            }
            break;

        case 3:
            switch (i2) {
            case 1:
            case 2:
                op1.setValue(operandExpr(op1) + ".divide(BigDecimal.valueOf(" + operandExpr(op2) + "),20, BigDecimal.ROUND_HALF_DOWN)");
                break;

            case 3:
                if (gencode) {
                    op1.setValue(operandExpr(op1) + ".divide(" + operandExpr(op2) + ",20,BigDecimal.ROUND_HALF_DOWN)");
                }
                break;

            default:
                isError = true;
                break;
            }
            break;

        default:
            isError = true;
            break;
        }

        if (isError) {
            throw new FormulaError("FML_4", new Object[] {
                    DataTypeDef.toString(i1), DataTypeDef.toString(i2) });
        }

        i3 = i2 > i1 ? i2 : i1;
        op1.setDataType(i3);
        op1.setAttr(5);
        op1.setSum(op1.IsSum() && op2.IsSum());

        return op1;
    }

    /**
     * Computes op1 as a percentage of op2, (op1 / op2) * 100 in double arithmetic, with type-3
     * operands converted by doubleValue(); e.g. 1 and 4 give 25.0. Non-numeric operands throw
     * FML_5.
     */
    SymbolInfo PERCENT(SymbolInfo op1, SymbolInfo op2) throws Exception {
        if ((op1 == null) || (op2 == null))
            return null;

        int i1, i2, i3;
        i1 = op1.getDataType();
        i2 = op2.getDataType();
        boolean isError = false;
        switch (i1) {
        case 1:
        case 2:
            switch (i2) {
            case 1:
            case 2:
                if (gencode) {
                    op1.setValue("((double)" + operandExpr(op1) + ") / ((double)" + operandExpr(op2) + ") * 100");
                }
                break;
            case 3:
                if (gencode) {
                    op1.setValue(operandExpr(op1) + " / " + operandExpr(op2) + ".doubleValue() * 100");
                }
                break;
            default:
                isError = true;
                break;
            }
            break;

        case 3:
            switch (i2) {
            case 1:
            case 2:
                if (gencode) {
                    op1.setValue(operandExpr(op1) + ".doubleValue() / " + operandExpr(op2) + " * 100");
                }
                break;

            case 3:
                if (gencode) {
                    op1.setValue(operandExpr(op1) + ".doubleValue() / " + operandExpr(op2) + ".doubleValue() * 100");
                }
                break;

            default:
                isError = true;
                break;
            }
            break;

        default:
            isError = true;
            break;
        }

        if (isError) {
            throw new FormulaError("FML_5", new Object[] {
                    DataTypeDef.toString(i1), DataTypeDef.toString(i2) });
        }

        // Percentages are always type 2, whatever the operand types.
        i1 = i2 = 2;

        i3 = i2 > i1 ? i2 : i1;
        op1.setDataType(i3);
        op1.setAttr(5);
        op1.setSum(op1.IsSum() && op2.IsSum());

        return op1;
    }

    /**
     * Index order matches CMPG through CMPLE below, so a comparison constant picks its Java
     * operator directly.
     */
    private final static String COMPARE_OPERATORS[] = {
        ">", "<", "==", "!=", ">=", "<="};


    public final static int CMPG  = 0;
    public final static int CMPL  = 1;
    public final static int CMPE  = 2;
    public final static int CMPNE = 3;
    public final static int CMPGE = 4;
    public final static int CMPLE = 5;
    public final static int IN    = 6;

    /**
     * Builds a boolean comparison into retVal, leaving op1's and op2's values as they were. Plain
     * numbers use the Java operator; BigDecimal operands and types 5 and 10 use compareTo(...)
     * against 0, e.g. type-3 x >= type-1 y becomes x.compareTo(BigDecimal.valueOf(y))>=0; dates,
     * times and timestamps use their compare helpers. Booleans allow only == and !=. Unsupported
     * pairs throw FML_6; the result is type 4 with attr 5.
     */
    SymbolInfo COMPARETO(SymbolInfo op1, int cmpType, SymbolInfo op2, SymbolInfo retVal)
            throws Exception {
        if ((op1 == null) || (op2 == null))
            return null;

        int i1, i2, i3;
        i1 = op1.getDataType();
        i2 = op2.getDataType();
        boolean isError = false;
        switch (i1) {
        case 1:
        case 2:
            switch (i2) {
            case 1:
            case 2:
                if (gencode) {
                    retVal.setValue(operandExpr(op1) + COMPARE_OPERATORS[cmpType] + operandExpr(op2));
                }
                break;
            case 3:
                if (gencode) {
                    retVal.setValue(
                            "BigDecimal.valueOf(" + operandExpr(op1) + ")"
                            + ".compareTo("
                            + operandExpr(op2)
                            + ")"
                            + COMPARE_OPERATORS[cmpType]
                            + "0");
                }
                break;
            default:
                isError = true;
                break;
            }
            break;

        case 3:
            switch (i2) {
            case 1:
            case 2:
                if (gencode) {
                    retVal.setValue(
                            operandExpr(op1)
                                    + ".compareTo(BigDecimal.valueOf("
                                    + operandExpr(op2) + "))"
                                    + COMPARE_OPERATORS[cmpType] + "0");
                }
                break;

            case 3:
                if (gencode) {
                    retVal.setValue(operandExpr(op1) + ".compareTo("
                            + operandExpr(op2) + ")" + COMPARE_OPERATORS[cmpType] + "0");
                }
                break;

            default:
                isError = true;
                break;
            }
            break;

        case 4:
        	if (i2 == 4) {
                /* boolean变量之间只能进行==，或者!=运算。*/
                if (cmpType == CMPE || cmpType == CMPNE) {
                	if (gencode) {
                        retVal.setValue(operandExpr(op1) + COMPARE_OPERATORS[cmpType] + operandExpr(op2));
                	}
                }
                else {
                	isError = true;
                	break;
                }
            } else {
            	isError = true;
            }
			break;

		case 5:
			switch (i2) {
            case 5:
            case 10:
                if (gencode) {
            	    retVal.setValue(operandExpr(op1) + ".compareTo("
            	                    + operandExpr(op2) + ")" + COMPARE_OPERATORS[cmpType] + "0");
                }
                break;

            default:
                isError = true;
                break;
            }

            break;
        case 6:
            switch (i2) {
            case 6:
                if (gencode) {
                    retVal.setValue("DateCompareToDate(" + operandExpr(op1) + ", " + operandExpr(op2) + ")" + COMPARE_OPERATORS[cmpType] + "0");
                }
                break;

            default:
                isError = true;
                break;
            }

            break;

        case 7:
            switch (i2) {
            case 7:
                if (gencode) {
                    retVal.setValue("TimeCompareToTime(" + operandExpr(op1) + ", " + operandExpr(op2) + ")" + COMPARE_OPERATORS[cmpType] + "0");
                }
                break;

            default:
                isError = true;
                break;
            }

            break;

        case 8:
            switch (i2) {
            case 8:
                if (gencode) {
                    retVal.setValue("TimestampCompareToTimestamp(" + operandExpr(op1) + ", " + operandExpr(op2) + ")" + COMPARE_OPERATORS[cmpType] +"0");
                }
                break;

            default:
                isError = true;
                break;
            }

            break;

		case 10:
			switch (i2) {
			case 5:
			case 10:
				if (gencode) {
					retVal.setValue(operandExpr(op1) + ".compareTo("
							+ operandExpr(op2) + ")" + COMPARE_OPERATORS[cmpType] + "0");
				}
				break;

			default:
				isError = true;
				break;
			}

			break;
            
        default:
            isError = true;
            break;
        } /* switch ends */

        if (isError) {
            throw new FormulaError("FML_6", new Object[] {COMPARE_OPERATORS[cmpType],
                                   DataTypeDef.toString(i1), DataTypeDef.toString(i2) });
        }

        retVal.setDataType(4);
        retVal.setAttr(5);
        retVal.setSum(op1.IsSum() && op2.IsSum());

        return retVal;
    }

    private final static String TRUTH_OPERATORS[] = {")&&(", ")||(", "!("};


    public final static int AND = 0;
    public final static int OR  = 1;
    public final static int NOT = 2;

    /**
     * Builds a calTruthTable(left, right, tableType) call into retVal for type-4 operands, passing
     * null as right for NOT. Constant operands (attr 1) are wrapped in new DbBit(name) and others
     * passed as their holder through varRef. op2 may be null only for NOT. Non-boolean operands
     * throw FML_7 for AND, FML_8 for OR and FML_9 otherwise.
     */
    SymbolInfo truthTable(SymbolInfo op1, int tableType, SymbolInfo op2, SymbolInfo retVal)
            throws Exception {
        if ((op1 == null) || ((op2 == null) && (tableType != NOT)))
            return null;

        boolean isError = false;
        if (op1.getDataType() == 4) {
            /* Not of boolean values */
            if (tableType == NOT) {
                if (gencode) {
                	String str = "";
                    if (op1.attr == 1) {
                    	str = "new DbBit(" + op1.getSymName() + ")";
                    } else {
                        str = varRef(op1);
                    }
                    retVal.setValue("calTruthTable(" + str + ", " + null
                                          + ", " + tableType + ")");
                }
            } else if (op2.getDataType() == 4) {
                if (gencode) {
                	String left = "";
                	String right = "";
                	if (op1.attr == 1) {
                    	left = "new DbBit(" + op1.getSymName() + ")";
                    } else {
                        left = varRef(op1);
                    }
                	if (op2.attr == 1) {
                    	right = "new DbBit(" + op2.getSymName() + ")";
                    } else {
                        right = varRef(op2);
                    }
                    retVal.setValue("calTruthTable(" + left + ", " + right
                                        + ", " + tableType + ")");
                }
                // Only the two-operand case copies the sum flag.
                retVal.setSum(op1.IsSum() && op2.IsSum());
            } else {
                isError = true;
            }
        } else {
            isError = true;
        }

        if (isError) {
            switch (tableType) {
            case AND:
                throw new FormulaError("FML_7", new Object[] {
                                       DataTypeDef.toString(op1.getDataType()), DataTypeDef.toString(op2.getDataType()) });
            case OR:
                throw new FormulaError("FML_8", new Object[] {
                                       DataTypeDef.toString(op1.getDataType()), DataTypeDef.toString(op2.getDataType()) });
            default:
                throw new FormulaError("FML_9", new Object[] {DataTypeDef.toString(op1.getDataType())});
            }
        }

        retVal.setDataType(4);
        retVal.setAttr(5);

        return retVal;
    }

    /**
     * Converts op1 to dataType in place. Numeric conversions use casts, longValue, doubleValue or
     * BigDecimal.valueOf; type 5 is parsed through Long.valueOf, Double.valueOf, new BigDecimal or
     * the java.sql valueOf methods, e.g. type-5 s to type 1 becomes Long.valueOf(s).longValue().
     * Casting to 5 or 10 concatenates with an empty string literal. Unsupported pairs throw
     * FML_10.
     */
    SymbolInfo TYPECAST(SymbolInfo op1, int dataType) throws Exception {
        if (op1 == null)
            return null;

        int i1 = op1.getDataType();
        boolean isError = false;

        switch (dataType) {
        case 1:
            switch (i1) {
            // Same type: the value text is left as it was.
            case 1:
                break;
            case 2:
                if (gencode) {
                    op1.setValue("(long)(" + operandExpr(op1) + ")");
                }
                break;

            case 3:
                if (gencode) {
                    op1.setValue(operandExpr(op1) + ".longValue()");
                }
                break;

            case 5:
                if (gencode) {
                    op1.setValue("Long.valueOf(" + operandExpr(op1) + ").longValue()");
                }
                break;

            default:
                isError = true;
                break;
            }
            break;

        case 2:
            switch (i1) {
            case 1:
                if (gencode) {
                    op1.setValue("(double)(" + operandExpr(op1) + ")");
                }
                break;

            case 2:
                break;

            case 3:
                if (gencode) {
                    op1.setValue(operandExpr(op1) + ".doubleValue()");
                }
                break;

            case 5:
                if (gencode) {
                    op1.setValue("Double.valueOf(" + operandExpr(op1) + ").doubleValue()");
                }
                break;

            default:
                isError = true;
                break;
            }
            break;

        case 3:
            switch (i1) {
            case 1:
            case 2:
                if (gencode) {
                    op1.setValue("(BigDecimal.valueOf(" + operandExpr(op1) + "))");
                }
                break;

            case 3:
                break;

            case 5:
                if (gencode) {
                    op1.setValue("(new BigDecimal(" + operandExpr(op1) + "))");
                }
                break;

            default:
                isError = true;
                break;
            }
            break;

        case 5:
            switch (i1) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 4:
            case 6:
            case 7:
            case 8:
                if (gencode) {
                    op1.setValue("\"\"+(" + operandExpr(op1) + ")");
                }
                break;

            default:
                isError = true;
                break;
            }
            break;

        case 6:
            switch (i1) {
            case 5:
                if (gencode) {
                    op1.setValue("java.sql.Date.valueOf(" + operandExpr(op1) + ")");
                }
                break;

            case 6:
                if (gencode) {
                    op1.setValue(operandExpr(op1));
                }
                break;

            case 8:
                if (gencode) {
                    op1.setValue("new java.sql.Date(" + operandExpr(op1) + ".getTime())");
                }
                break;

            default:
                isError = true;
                break;
            }
            break;

        case 7:
            switch (i1) {
            case 5:
                if (gencode) {
                    op1.setValue("java.sql.Time.valueOf(" + operandExpr(op1) + ")");
                }
                break;

            case 7:
                if (gencode) {
                    op1.setValue(operandExpr(op1));
                }
                break;

            case 8:
                if (gencode) {
                    op1.setValue("new java.sql.Time(" + operandExpr(op1) + ".getTime())");
                }
                break;

            default:
                isError = true;
                break;
            }
            break;

        case 8:
            switch (i1) {
            case 5:
                if (gencode) {
                    op1.setValue("java.sql.Timestamp.valueOf(" + operandExpr(op1) + ")");
                }
                break;
            case 8:
                if (gencode) {
                    op1.setValue(operandExpr(op1));
                }
                break;

            default:
                isError = true;
                break;
            }
            break;

		case 10:
			switch (i1) {
			case 1:
			case 2:
			case 3:
			case 5:
			case 4:
			case 6:
			case 7:
			case 8:
			case 10:
				if (gencode) {
                    op1.setValue("\"\"+(" + operandExpr(op1) + ")");
                }
				break;

			default:
				isError = true;
				break;
			}
			break;
            
        default:
            isError = true;
            break;
        }

        if (isError) {
            throw new FormulaError("FML_10", new Object[] {
                                   DataTypeDef.toString(op1.getDataType()), DataTypeDef.toString(dataType) });
        }

        op1.setDataType(dataType);
        op1.setAttr(5);

        return op1;
    }

    /**
     * Operator symbols for NEGATE's error message, indexed by its type argument: 0 for minus, 1
     * for plus.
     */
    String unaryOperators[] = {"-", "+"};
    private final static String FORMULA_FUNCTIONS = "formulafunctions";
    /**
     * Applies unary minus (type 0) or plus (type 1) to a numeric operand. For plus on a constant
     * the literal is copied into value, because attr becomes 5 below and operandExpr then reads
     * value instead of the name. For minus on a type-1 constant the name is negated too, e.g. 5
     * becomes -5; names that do not parse as an int stay as they are. Other types throw FML_11.
     */
    SymbolInfo NEGATE(SymbolInfo op1, int type) throws Exception {
        if (op1 == null)
            return null;

        boolean isError = false;
        switch (op1.getDataType()) {
        case 1:
        case 2:
            {
                if(gencode) {
                    if(type == 0) {
                      op1.setValue(" -(" + operandExpr(op1) + ")");
                    } else if (op1.attr == 1) {
                        op1.setValue(operandExpr(op1));
                    }
                }

                if( op1.getDataType() == 1 && op1.attr == 1
                        && type == 0){
                    String snum = op1.getSymName();
                    int i;
                    try
                    {
                        i = 0 - Integer.parseInt(snum);
                        op1.setSymName( String.valueOf( i ) );
                    }
                    catch( NumberFormatException e )
                    { }
                }
            }
            break;
        case 3:
            {
                if(gencode) {
                    if(type == 0) {
                        op1.setValue(operandExpr(op1) + ".negate()");
                    } else if (op1.attr == 1) {
                        op1.setValue(operandExpr(op1));
                    }
                }
            }
            break;
        default:
            isError = true;
            break;
        }

        if (isError) {
            throw new FormulaError("FML_11", new Object[] {
                                  (unaryOperators[type]),
                                  DataTypeDef.toString( op1.getDataType() ) });
        }

        op1.setAttr(5);
        return op1;
    }

    /**
     * Builds an assignment into op1's value; only attrs 3, 4 and 8 may be assigned, others throw
     * FML_39. Target type 2 accepts types 1 and 2, type 3 accepts 1 and 2 through
     * BigDecimal.valueOf and 3 directly, and every other target needs the identical type, else
     * FML_12. E.g. a type-3 local t in formula f, from type-1 y, gives
     * f_t.set(BigDecimal.valueOf(y)).
     */
    SymbolInfo ASSIGN(SymbolInfo op1, SymbolInfo op2) throws Exception {
        if ((op1 == null) || (op2 == null))
            return null;

        int attr = op1.getAttr();

        if((attr != 3) && (attr != 4) && (attr != 8)) {
            throw new FormulaError("FML_39", null);
        }

        int i1 = op1.getDataType();
        int i2 = op2.getDataType();
        boolean isError = false;

        String[] setOps =
        new String[]{".set(", ".setDate(", ".setTime(", ".setTimestamp(", " = "};

        //assignment to variables of date/time/timestamp types
        String setOp = "";

        switch (i1) {
        case 6:
            setOp = setOps[1];
            break;
        case 7:
            setOp = setOps[2];
            break;
        case 8:
            setOp = setOps[3];
            break;
        // ASSIGN_TYPE gets a bare = with no opening parenthesis, which is why the branch below
        // emits no closing one for it.
        case ASSIGN_TYPE:
        	setOp = setOps[4];
        	break;
        default:
            setOp = setOps[0];
            break;
        }

        switch (i1) {
        case 2:
            switch (i2) {
            case 1:
            case 2:
                if (gencode) {
                    op1.setValue(varRef(op1) + setOp + operandExpr(op2) + ")");
                }
                break;

            default:
                isError = true;
                break;
            }
            break;

        case 3:
            switch (i2) {
            case 1:
            case 2:
                if (gencode) {
                    op1.setValue(varRef(op1)
                            + setOp + "BigDecimal.valueOf("
                            + operandExpr(op2) + "))");
                }
                break;
            case 3:
                if (gencode) {
                    op1.setValue(varRef(op1)
                            + setOp + operandExpr(op2) + ")");
                }
                break;

            default:
                isError = true;
                break;
            }
            break;

        default:
            if (i1 == i2) {
                if (gencode) {
                    int attr2 = op2.getAttr();
                    // Array targets assigned from attr 6 or 7 sources take the source holder
                    // itself rather than its value expression.
                    if (DataTypeDef.isArray(i1) && (attr2 == 7 || attr2 == 6)) {
                        op1.setValue(varRef(op1) + setOp + varRef(op2) + ")");
                    } else if (i1 == ASSIGN_TYPE) {
                        op1.setValue(varRef(op1) + setOp + varRef(op2));
                    } else {
                        op1.setValue(varRef(op1) + setOp + operandExpr(op2) + ")");
                    }
                }
            } else {
                isError = true;
            }
            break;
        }

        if (isError) {
            throw new FormulaError("FML_12", new Object[] {
                                   DataTypeDef.toString(i2), DataTypeDef.toString(i1) });
        }

        op1.setSum(op2.IsSum());

        // ghost -100 is the same mark FUNCTION, GROUPFUNC, ARRAYRANGE and the measure calls put on
        // their results.
        op1.setGhost( -100 );

        return op1;
    }

    /**
     * Makes op1 refer to one element of an array, indexed by a type-1 expression cast to int; a
     * non-type-1 index throws FML_12. Array type codes are the element code plus 11, so array type
     * 13 gives element type 2. Type 5 passes through unchanged, and any other type throws FML_13.
     */
    SymbolInfo ArrayElement(SymbolInfo op1, SymbolInfo op2)
            throws Exception {
        if ((op1 == null) || (op2 == null))
            return null;

        int i1 = op2.getDataType();
        if (i1 != 1) {
            throw new FormulaError("FML_12", new Object[] {
                                   DataTypeDef.toString(op2.getDataType()), DataTypeDef.toString(1) });
        }
        i1 = op1.getDataType();
        if (i1 == 5) {
            /* 字符类型可以理解成一个字符串数组，但不很严格 */
        } else if (DataTypeDef.isArray(i1)) {
            if (gencode) {
                op1.setValue(operandExpr(op1) + "[(int)" + operandExpr(op2) + "]");
            }

            // The expr field is copied into name because varRef returns the name for attr 11,
            // which is set just below.
            op1.name = op1.expr;
            op1.setDataType(i1 - 11);
            op1.setAttr(11);
        } else {
            throw new FormulaError("FML_13", new Object[] {DataTypeDef.toString(i1)});
        }
        op1.setSum(op1.IsSum() && op2.IsSum());

        return op1;
    }

    /**
     * Reads one element's value. For type 5 it takes the single character at the index with
     * substring(i, i+1), e.g. index 2 of "abcd" gives "c". For arrays the element is cast to its
     * class and read through getDate, getTime or getTimestamp for element types 6 to 8, or through
     * value otherwise; the result is the element type with attr 5.
     */
    SymbolInfo INDEXOF(SymbolInfo op1, SymbolInfo op2)
            throws Exception {
        if ((op1 == null) || (op2 == null))
            return null;

        int i1 = op2.getDataType();
        if (i1 != 1) {
            throw new FormulaError("FML_12", new Object[] {
                                   DataTypeDef.toString(op2.getDataType()), DataTypeDef.toString(1) });
        }
        i1 = op1.getDataType();
        if (i1 == 5) {
            /* 字符类型可以理解成一个字符串数组，返回一个单个的字符串 */
            if( gencode )
            {
                op1.setValue( "(" + operandExpr( op1 ) + ").substring((int)("
                              + operandExpr( op2 )
                              + "), (int)(" + operandExpr( op2 ) + "+1))");
            }
        } else if (DataTypeDef.isArray(i1)) {
        	if (gencode) {
        		switch( i1 - 11 )
        		{
        		case 6:
        			op1.setValue( "((" + DataTypeDef.typeClass[i1 -
        					                11 ] + ")" + operandExpr(
        					                op1 ) + "[(int)" + operandExpr( op2 ) +
        					                                       "]).getDate()" );
        		    break;
        		case 7:
        			op1.setValue( "((" + DataTypeDef.typeClass[i1 -
        					                11 ] + ")" + operandExpr(
        					                op1 ) + "[(int)" + operandExpr( op2 ) +
        					                                       "]).getTime()" );
        		    break;
        		case 8:
        			op1.setValue( "((" + DataTypeDef.typeClass[i1 -
        					                11 ] + ")" + operandExpr(
        					                op1 ) + "[(int)" + operandExpr( op2 ) +
        					                                       "]).getTimestamp()" );
        		    break;
        		default:
        			op1.setValue( "((" + DataTypeDef.typeClass[i1 -
        					                11 ] + ")" + operandExpr(
        					                op1 ) + "[(int)" + operandExpr( op2 ) +
        					                                       "]).value" );
        		}
        	}
            op1.setDataType(i1 - 11);
        } else {
            throw new FormulaError("FML_13", new Object[] {DataTypeDef.toString(i1)});
        }
        op1.setSum(op1.IsSum() && op2.IsSum());
        op1.setAttr(5);

        return op1;
    }

    /**
     * Builds a type-4 membership test into retVal. A type-5 right side is checked for containment
     * with indexOf, e.g. "b" in "abc" is true; an array needs element type i2 - 11 to match and
     * emits arr.isAll() ? true : inary(x, arr); a range needs i2 - 22 to match and calls inrng.
     * Anything else throws FML_16.
     */
    SymbolInfo IN(SymbolInfo op1, SymbolInfo op2, SymbolInfo retVal)
            throws Exception {
        if ((op1 == null) || (op2 == null))
            return null;

        int i1 = op1.getDataType();
        int i2 = op2.getDataType();

        boolean isError = false;

        /* 如果op2是字符类型，则改为检查是否包含 */
        if (i2 == 5) {
	        if (i1 == i2) {
	        	if (gencode) {
	        		retVal.setValue("((" + operandExpr(op2) + ").indexOf(" + operandExpr(op1) + ") != -1)");
	        	}
	        } else {
	        	isError = true;
            }
        } else if (DataTypeDef.isArray( i2 )) {
     	   if( i1 == i2 - 11 )
     	   {
                if (gencode) {
                    retVal.setValue(
                            varRef(op2) + ".isAll() ? true : "
                            + "inary(" + operandExpr(op1) + ", " +
                            operandExpr(op2) + ")");
     	       }
     	   }
     	   else
     	   {
                isError = true;
            }
        } else if (DataTypeDef.isRange(i2)) {//range object
     	   if( i1 == i2 - 22 )
     	   {
                if (gencode) {
                    retVal.setValue("inrng(" + operandExpr(op1) + ", " + operandExpr(op2) + ")");
     	       }
     	   }
     	   else
     	   {
                isError = true;
            }
        } else {
            isError = true;
        }

        if (isError) {
            throw new FormulaError("FML_16", new Object[] {DataTypeDef.toString(i1), DataTypeDef.toString(i2) });
        }

        retVal.setDataType(4);
        retVal.setSum(op1.IsSum() && op2.IsSum());
        retVal.setAttr(5);
        return retVal;
    }

    /**
     * Builds a multi-statement value that fills op with a new DbValue array, one slot per element.
     * All elements must share the first element's type, which must pass DataTypeDef.isBasic, else
     * FML_18 or FML_12. An empty vector fails at firstElement with NoSuchElementException, and a
     * null element makes the method return null.
     */
    SymbolInfo ARRAYRANGE(SymbolInfo op, Vector elements)
            throws Exception {
        int sz = elements.size();
        SymbolInfo leftMost = (SymbolInfo) elements.firstElement();
        int i = leftMost.getDataType();
        String vClass = DataTypeDef.typeClass[i];
        boolean bSUM = leftMost.IsSum();

        /* 暂时只支持基本数据类型 */
        if (!DataTypeDef.isBasic( i ) ) {
            throw new FormulaError("FML_18", new Object[] { DataTypeDef.toString(i) });
        }

        if (gencode) {
            strbuf = new StringBuffer();
            strbuf.append(varRef(op)).append(".set(new DbValue[").append(sz).append("]);\n" );
        }

        for (int j = 0; j < sz; j++) {
            SymbolInfo sym = (SymbolInfo) elements.elementAt(j);
            if(sym == null)
                return null;

            if(i != sym.getDataType()) {
                throw new FormulaError("FML_12", new Object[] {
                                       DataTypeDef.toString(sym.getDataType()), DataTypeDef.toString(i) });
            }

            bSUM = bSUM && sym.IsSum();

            if (gencode) {
                strbuf.append(valueExpr(op)).append("[").append(j).append("] = ");

                int attr = sym.getAttr();

                // Variables with attrs 4, 8, 3 and 10 are stored as their existing holders; other
                // operands get a new holder of the element class built from their expression text.
                if( attr == 4 || attr ==
                    8 || attr == 3
                    || attr == 10 ) {
                    strbuf.append(varRef(sym));
                } else {
                    strbuf.append("new ").append(vClass).append("(").append(operandExpr(sym)).append(")");
                }

                strbuf.append(";\n");
            }
        }

        if (gencode) {
            op.setValue(strbuf.toString());
        }
        op.setSum(bSUM);
        op.setGhost( -100 );
        return op;
    }

    /**
     * Only the value text changes, and operandExpr reads value only for attr 5, so this affects
     * operands that already hold a built expression.
     */
    SymbolInfo PARENTHESES(SymbolInfo op) {
        if (op == null)
            return null;

        if (gencode) {
            op.setValue("(" + op.getValue() + ")");
        }
        return op;
    }

    /**
     * The third constructor argument is the type code: 1 here for long, 2 for double, 5 for String
     * and 4 for boolean, with the literal's text as the name.
     */
    SymbolInfo CONSTANT(long int_val)
    {
        return new SymbolInfo(String.valueOf(int_val), null, 1,
                    -1, 1, -1, true);
    }

    SymbolInfo CONSTANT(double float_val)
    {
        return new SymbolInfo(String.valueOf(float_val), null, 2,
                    -1, 1, -1, true);
    }

    SymbolInfo CONSTANT(String string_val)
    {
        return new SymbolInfo(string_val, null, 5, -1,
                    1, -1, true);
    }

    SymbolInfo CONSTANT(boolean bool_val)
    {
        return new SymbolInfo(String.valueOf(bool_val), null, 4, -1,
                    1, -1, true);
    }

    /**
     * Builds a call whose result is stored in retval's temporary: owner "" targets
     * formulafunctions, any other owner the imported instance __import__owner. In the general
     * branch each argument is passed as its holder through varRef. A one-argument Translate on
     * formulafunctions becomes TranslateByFieldName or TranslateByParamName for attr 2 or 7
     * arguments, adding the argument's name, or its expression name for formula types 1 and 3, as
     * a quoted second argument.
     */
    SymbolInfo FUNCTION(SymbolInfo retval, String func, SymbolInfo[] param, String owner)
    {
        if(gencode) {
            strbuf = new StringBuffer();
            String name;

            if(owner.equals(""))
                name = FORMULA_FUNCTIONS;
            else
                name = importVarName(owner);

            strbuf.append(tmpVarName(retval))
                  .append(".set(")
                  .append(name)
                  .append(".");
          if( name.equalsIgnoreCase( FORMULA_FUNCTIONS ) &&
                        func.equalsIgnoreCase( "Translate" ) &&
                        param.length == 1 ) {
                  String sname = param[0].getSymName();
                  if (codes.isFormulaType(1) || codes.isFormulaType(3)) {
                          sname = param[0].getExpName();
                  }
                  if( param[0].attr == 2 )
                  {
                      strbuf.append("TranslateByFieldName").append('(');
                      strbuf.append(varRef(param[0]));
                      strbuf.append(", \"");
                      strbuf.append(sname);
                      strbuf.append("\"");
                  }
                  else if( param[0].attr == 7 )
                  {
                      strbuf.append("TranslateByParamName").append('(');
                      strbuf.append(varRef(param[0]));
                      strbuf.append(", \"");
                      strbuf.append(sname);
                      strbuf.append("\"");
                  }
                  else
                  {
                      strbuf.append(func).append('(');
                      strbuf.append(varRef(param[0]));
                  }
          }
          else
          {
                  strbuf.append(func).append('(');

              for (int i = 0; i < param.length; i++) {
                  strbuf.append(varRef(param[i]));
                  if (i < param.length - 1) {
                      strbuf.append(", ");
                  }
              }
          }
            // Closes both the function call and the set( opened above.
            strbuf.append("))");

            retval.setValue(strbuf.toString());
        }

        retval.setGhost( -100 );

        return retval;
    }

    /**
     * The aggregate is referenced only by its __aggdesc__ index, so aggIndex must be the AggDesc's
     * position in aggdesc; dims does not enter the generated text.
     */
    SymbolInfo GROUPFUNC(SymbolInfo retval, int aggIndex, SymbolInfo[] dims)
    {
        if(gencode)
        {
            strbuf = new StringBuffer();

            strbuf.append(tmpVarName(retval))
                  .append(".set(getAggValue(")
                  .append(AggDescName(aggIndex))
                  .append("))");

            retval.setValue(strbuf.toString());
        }

        retval.setGhost( -100 );

        return retval;
    }

    /**
     * ghost -101 is what buildCaseStatement checks to skip the result assignment after a returning
     * default branch.
     */
    SymbolInfo RETURN( SymbolInfo retval ) {
      if ( retval == null )
      {
        return null;
      }

      if ( gencode )
      {
        retval.setValue( "return " + varRef( retval ) );
      }

      // mark the symbol as a return statement
      retval.setGhost(-101);

      return retval;
    }

    /**
     * Accepts only a type-4 condition; anything else throws FML_12 naming the actual type and type
     * 4.
     */
    SymbolInfo IFCOND(SymbolInfo op1) throws Exception
    {
        if(op1 == null)
            return null;

        if(op1.getDataType() != 4)
        {
            throw new FormulaError("FML_12", new Object[]{
                DataTypeDef.toString(op1.getDataType())
                ,  DataTypeDef.toString(4)
               });
        }

        return op1;
    }

    /**
     * Appends the statements that compute an expression tree. For expType 1 the operands are
     * resolved first, both for op 0 and 1 and only the left for op 2, so their statements precede
     * this node's, which is then built without null checks. For expType 2 with op 0 to 6 the node
     * is built with its TestNull stack, which buildStmtText empties; other op values add nothing.
     */
    public void resolveExp(SymbolInfo  res, Vector stmts) {
    	switch(res.expType) {
        case 1:
        	switch(res.op) {
            case 0:
            case 1:
                resolveExp(res.leftExp, stmts);
                resolveExp(res.rightExp, stmts);
                break;
            case 2:
                resolveExp(res.leftExp, stmts);
                break;
            default:
                break;
        	}

            buildStmts(new Stack(), res, stmts);
            break;
        case 2:
        	switch(res.op) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
        		buildStmts(res.TestNull, res, stmts);
        		break;
        	default:
            	break;
        }
            }
        }

   /**
    * Opens a while loop. A constant condition (attr 1) is emitted as its literal, an attr-5
    * condition as its built expression, and any other as a null-checked read, so a null condition
    * ends the loop.
    */
   public void beginWhileLoopStatement(SymbolInfo cond, Vector stmts) {
   	if (!gencode) {
   		return;
        }

   	String condexpr = "";
   	int sAttr = cond.getAttr();

   	if (sAttr == 1) { //it is a bool constant.
   		condexpr = cond.getSymName();
                } else if (sAttr == 5) {
		condexpr = cond.getValue();
   	} else {
   		condexpr = "!" + nullFlagExpr(cond) + " && " + valueExpr(cond);
   	}

   	strbuf = new StringBuffer();
   	strbuf.append("/* Begin of while-do-loop */ \n");
   	strbuf.append("while ( ").append(condexpr).append(") \n { \n");

   	stmts.addElement(strbuf.toString());
	}

    /**
     * The caller's stack is emptied, then the condition's computing statements are appended at the
     * end of the body so they run again before the while test reads the condition once more.
     */
    public void endWhileLoopStatement(Stack stk, SymbolInfo cond, Vector stmts) {
    	if (!gencode) {
    		return;
    	}

        stk.removeAllElements();

        resolveExp(cond, stmts);

        stmts.addElement("} \n");
        stmts.addElement("/* End of while-do-loop */\n");


	}

    /**
     * Pairs with endLoopWhileStatement, which closes the do block and adds the test.
     */
    public void beginLoopWhileStatement(Vector stmts) {
    	if (!gencode) {
    		return;
    	}

    	stmts.addElement("do {\n");
    }

    /**
     * The condition text is chosen as in beginWhileLoopStatement; because the test follows the
     * body, the body runs at least once.
     */
    public void endLoopWhileStatement(SymbolInfo cond, Vector stmts)
    {
        if (!gencode) {
            return;
        }

        String condexpr = "";
        int sAttr = cond.getAttr();

        if (sAttr == 1) { //it is a bool constant.
            condexpr = cond.getSymName();
        } else if (sAttr == 5) {
            condexpr = cond.getValue();
        } else {
            condexpr = "!" + nullFlagExpr(cond) + " && " + valueExpr(cond);
        }

        strbuf = new StringBuffer();
        strbuf.append("} \n while ( ").append(condexpr).append("); \n");

        stmts.addElement(strbuf.toString());
    }

	/**
	 * Raises op1 to op2 with Math.pow on doubles. Plain-number bases give type 2 even with a
	 * type-3 exponent, e.g. 2 and 3 give 8.0; a type-3 base wraps the double result in new
	 * BigDecimal and stays type 3. Other types throw FML_4, the same code DIV uses.
	 */
	public SymbolInfo Exponentiation(SymbolInfo op1, SymbolInfo op2)
            throws Exception
	{
        if ((op1 == null) || (op2 == null)) {
            return null;
        }

        int i1, i2, i3;
        i1 = op1.getDataType();
        i2 = op2.getDataType();
        String strLeftOperand = "";
        boolean isError = false;
        switch (i1) {
        case 1:
        case 2:
            switch (i2) {
            case 1:
            case 2:
                if (gencode) {
                    op1.setValue("Math.pow((double)" + operandExpr(op1) + "," +
                                 "(double)" + operandExpr(op2) + ")");
                }
                i1 = i2 = 2;
                break;
            case 3:
                if (gencode) {
                    op1.setValue("Math.pow(" + operandExpr(op1) + "," +
                                 operandExpr(op2) + ".doubleValue())");
                }
                i1 = i2 = 2;
                break;
            default:
                isError = true;
                break;
            }
            break;

        case 3:
            switch (i2) {
            case 1:
            case 2:
                if (gencode) {
                    op1.setValue("new BigDecimal(Math.pow(" + operandExpr(op1) +
                                 ".doubleValue()" + "," + operandExpr(op2) +
                                 ")" + ")");
                }
                break;

            case 3:
                if (gencode) {
                    op1.setValue("new BigDecimal(Math.pow(" + operandExpr(op1) +
                                 ".doubleValue()" + "," + operandExpr(op2) +
                                 ".doubleValue())" + ")");
                }
                break;

            default:
                isError = true;
                break;
            }
            break;

        default:
            isError = true;
            break;
        }

        if (isError) {
            throw new FormulaError("FML_4", new Object[] {
                                   DataTypeDef.toString(i1), DataTypeDef.toString(i2)
                   });
        }

        i3 = i2 > i1 ? i2 : i1;
        op1.setDataType(i3);
        op1.setAttr(5);
        op1.setSum(op1.IsSum() && op2.IsSum());

        return op1;
    }

    /**
     * Integer division. Two plain numbers are each rounded with Math.round and divided with Java
     * integer division, e.g. 7.6 and 2.4 give 8 / 2 = 4, and 7 and 2 give 3; the result is type 2.
     * When op1 is type 3 both operands are truncated to BigInteger, divided, and wrapped in a
     * BigDecimal. Other types throw FML_4.
     */
    public SymbolInfo IntegerDivide(SymbolInfo op1, SymbolInfo op2)
            throws Exception {
        if ((op1 == null) || (op2 == null))
            return null;

        int i1, i2, i3;
        i1 = op1.getDataType();
        i2 = op2.getDataType();
        String strLeftOperand = "";
        boolean isError = false;
        switch (i1) {
        case 1:
        case 2:
            switch (i2) {
            case 1:
            case 2:
                if (gencode) {
                    op1.setValue("Math.round(Math.round((double)" +
                            operandExpr(op1) + ")" + "/" + "Math.round(" + "(double)" + operandExpr(op2) + ")" + ")");
                }
                i1 = i2 = 2;
                break;
            case 3:
                if (gencode) {
                    op1.setValue(
                            "new BigDecimal(Math.round("
                            + operandExpr(op1) + ")" +
                            ").divide("
                            + operandExpr(op2) + ".toBigInteger()" + ", BigDecimal.ROUND_HALF_DOWN)");
                }
                break;
            default:
                isError = true;
                break;
            }
            break;

        case 3:
            switch (i2) {
            case 1:
            case 2:
                if (gencode) {
                    op1.setValue("new BigDecimal(" + operandExpr(op1) + ".toBigInteger()"
                            + ".divide(" + "new BigDecimal(" + operandExpr(op2) + ")" + ".toBigInteger()" + ")" + ")");
                }
                break;

            case 3:
                if (gencode) {
                    op1.setValue("new BigDecimal(" + operandExpr(op1) + ".toBigInteger()"
                            + ".divide(" + operandExpr(op2) + ".toBigInteger()" + ")" + ")");
                }
                break;

            default:
                isError = true;
                break;
            }
            break;

        default:
            isError = true;
            break;
        }

        if (isError) {
            throw new FormulaError("FML_4", new Object[] {
                    DataTypeDef.toString(i1), DataTypeDef.toString(i2) });
        }

        i3 = i2 > i1 ? i2 : i1;
        op1.setDataType(i3);
        op1.setAttr(5);
        op1.setSum(op1.IsSum() && op2.IsSum());

        return op1;
    }

    /**
     * Suffix for every generated name of a select statement, so several selects in one class get
     * distinct names; this code only increments it.
     */
    public int selectStmtCnt = 0;
    /**
     * Emits a select statement. Each non-default case contributes its selection-list code and a
     * DbValue array of its values to selListN; a runtime search sets codeBlockN to the index of
     * the first case holding a non-null value equal to the select variable, else it stays -1, as
     * it does for a null select variable. A switch on codeBlockN then runs that case's code, with
     * the default case handling -1. When isLast, each non-returning branch also assigns its
     * statement to retVal.
     */
    public void buildCaseStatement(SymbolInfo selectvar, Vector conds, Vector stmts,
            SymbolInfo retVal, boolean isLast)
            throws Exception {
        if (!gencode) {
            return;
        }

        selectStmtCnt++;

        StringBuffer  strBuf = new StringBuffer();
        // A copy, so removing the default case does not change the caller's vector.
        Vector vResult = (Vector)conds.clone();

        formula.CodesOfSelectCase defaultCase = null;
        formula.CodesOfSelectCase cc = null;

        int caseCount = 0;
        int defaultPos = -1;
        for(int i = 0;i<vResult.size();i++) {
            cc = (formula.CodesOfSelectCase)vResult.elementAt(i);
            if(cc.isDefault()) {
            	defaultCase = cc;
            	defaultPos = i;
            } else {
            	caseCount++;
            }
        }
        // the default block is emitted after all other cases
        if(defaultPos != -1) {
        	// defaultCase and defaultPos hold the last default case found in the loop above.
        	vResult.removeElementAt(defaultPos);
        }

       indent();

       strBuf.append(indent()).append("int codeBlock"+selectStmtCnt +" = -1;\n");
       strBuf.append(indent()).append("java.util.Vector selList"+selectStmtCnt +" = new java.util.Vector();\n");
       strBuf.append(indent()).append("DbValue[] v"+selectStmtCnt +" = null;\n");

       StringBuffer codesOfSelectList = new StringBuffer();

       // Case k of the switch below is the k-th entry of vResult, and its values are the k-th
       // array added to selListN, so both loops must walk vResult in the same order.
       for(int k=0;k<vResult.size();k++) {
    	   cc = (formula.CodesOfSelectCase)vResult.elementAt(k);

    	   String str  = cc.getCodesOfSelectList();
			if (str != null && str.length() > 0) {
                strBuf.append( str );
            }

            Vector vlist = cc.selectList();
        String q = "";
        for(int p=0;p<vlist.size();p++) {
          SymbolInfo fsym = (SymbolInfo)vlist.elementAt(p);
          q += varRef(fsym);
          if(p<vlist.size()-1) { q+= ", ";}
            }

            strBuf.append(indent()).append("v"+selectStmtCnt +" = new DbValue[]{");
            strBuf.append(q);
            strBuf.append("};\n");

            strBuf.append(indent()).append("selList"+selectStmtCnt +".add(v"+selectStmtCnt +");\n");

            strBuf.append("");
        }
        // find the select block
        strBuf.append(indent()).append("if(!").append(nullFlagExpr(selectvar)).append("){\n");
        strBuf.append(indent( tab + 1)).append(  "boolean blockFound"+selectStmtCnt +" = false;\n");
        strBuf.append(indent( tab + 1)).append("for(int i = 0; i < selList"+selectStmtCnt +".size() && !blockFound"+selectStmtCnt +"; i++){\n");
        strBuf.append(indent( tab + 2)).append("v"+selectStmtCnt +" = (DbValue[])selList"+selectStmtCnt +".elementAt(i);\n");
        strBuf.append(indent( tab + 2)).append("for(int j = 0; j < v"+selectStmtCnt +".length; j++){\n");
        strBuf.append(indent( tab + 3)).append("DbValue dbv"+selectStmtCnt +" = v"+selectStmtCnt +"[j];\n");
		strBuf.append(indent(tab + 3)).append(
				"if(!dbv" + selectStmtCnt + ".bNull){\n");
        strBuf.append(indent( tab + 4)).append(  "if(dbv"+selectStmtCnt +".equals(").append(varRef(selectvar)).append(")){\n");
        strBuf.append(indent( tab + 5)).append(  "codeBlock"+selectStmtCnt +" = i;\n");
        strBuf.append(indent( tab + 5)).append(  "blockFound"+selectStmtCnt +" = true;\n");
        // This break only leaves the inner value loop; the blockFound flag stops the outer loop.
        strBuf.append(indent( tab + 5)).append(  "break;\n");
        strBuf.append(indent( tab + 4)).append("}\n");
		strBuf.append(indent(tab + 3)).append(
				"}\n");
        strBuf.append(indent( tab + 2)).append("}\n");
        strBuf.append(indent( tab + 1)).append("}\n");
        strBuf.append(indent( )).append(       "} else {// null select variable, go default block.\n");
        strBuf.append(indent( tab + 1)).append(  "codeBlock"+selectStmtCnt +" = -1;\n");

        strBuf.append(indent( )).append("}\n");

        strBuf.append(indent()).append("switch(codeBlock"+selectStmtCnt +"){\n");
        for(int k=0;k<vResult.size();k++) {
          strBuf.append(indent(tab + 1)).append("case ").append(k).append(":\n");
          cc = (formula.CodesOfSelectCase)vResult.elementAt(k);
          Vector v = cc.codes();
          for(int z=0;z<v.size();z++) {
            strBuf.append(indent(tab + 2)).append(v.elementAt(z));
          }

			if (!cc.isReturnStatement()) {
                if( isLast )
                {
        			// ASSIGN writes the assignment text into retVal's value, which is emitted
        			// right after; a returning case needs neither the assignment nor a break.
        			ASSIGN(retVal, cc.getStatement());
                    strBuf.append(indent(tab + 2)).append(retVal.getValue()).append(";\n");
                }
                strBuf.append(indent(tab + 2)).append("break;\n");
            }
        }
        strBuf.append(indent(tab + 1)).append("default:\n");
        if(defaultCase != null) {
          Vector v = defaultCase.codes();
          for(int z=0;z<v.size();z++) {
            strBuf.append(indent(tab + 2)).append(v.elementAt(z));
          }
          // A default branch ending in RETURN (ghost -101) gets no assignment; the default is
          // last, so it needs no break.
          if(isLast && defaultCase.getStatement().ghost != -101) {
              ASSIGN(retVal, defaultCase.getStatement());
              strBuf.append(indent(tab + 2)).append(retVal.getValue()).append(";\n");
          }
        }
        strBuf.append(indent( )).append("}\n");

        stmts.add(strBuf.toString());
	}

	/**
	 * Checks a case value against the select variable: the types must match exactly, else FML_12,
	 * and the select variable's attr must be 1, 4, 3 or 10.
	 */
	public void checkCaseList(SymbolInfo selectvar,SymbolInfo caselist) throws Exception {
		if (selectvar.getDataType() != caselist.getDataType()) {
			throw new FormulaError(
					"FML_12",
					new Object[] {
							DataTypeDef.toString(selectvar.getDataType()),
							DataTypeDef.toString(caselist.getDataType())});
		}

		if (selectvar.getAttr() != 1 &&
				selectvar.getAttr() != 4 &&
				selectvar.getAttr() != 3 &&
				selectvar.getAttr() != 10) {
			throw new FormulaError("FML_ONLY_CONST_ALLOW_IN_CASE",null);
		}
    }

	public void checkCaseStatement(SymbolInfo stat) throws Exception {
		if (stat == null)
			throw new FormulaError("FML_STATEMEMNT_MISSED", null);
    }

	/**
	 * Range operator codes passed as SUBRANGE's opType, in the same order as its switch cases 0 to
	 * 7.
	 */
	public static int RANGETO = 0;
	public static int RANGE_TO = 1;
	public static int RANGETO_ = 2;
	public static int RANGE_TO_ = 3;
	public static int RANGEUPFROM = 4;
	public static int RANGEUPFROM_ = 5;
	public static int RANGEUPTO = 6;
	public static int RANGEUPTO_ = 7;

	/**
	 * Builds a slice of a string or array. opType sets the bounds: 0 uses both as given, 1 moves
	 * the start up by one, 2 moves the end down by one, 3 does both, 4 and 5 run from the start
	 * (plus one for 5) to length - 1, 6 from 0 to end - 1, and 7 from 0 to end - 2. Both index
	 * operands must be non-null and type 1 even when unused, else FML_15. Type 5 becomes Mid(s,
	 * from, to - from + 1), e.g. 2 to 4 takes three characters; arrays use subary; other types
	 * throw FML_14.
	 */
	SymbolInfo SUBRANGE(SymbolInfo array, SymbolInfo onca, SymbolInfo twoa,
			int opType) throws Exception {
        if ((array == null) || (onca == null) || (twoa == null))
            return null;

        String from = "";
        String to = "";
        switch (opType) {
		case 0:
			from = operandExpr(onca);
			to = operandExpr(twoa);
			break;
		case 1:
			from = operandExpr(onca) + " +1 ";
			to = operandExpr(twoa);
			break;
		case 2:
			from = operandExpr(onca);
			to = operandExpr(twoa) + " -1 ";
			break;
		case 3:
			from = operandExpr(onca) + " +1 ";
			to = operandExpr(twoa) + " -1 ";
			break;
		case 4:
			from = operandExpr(onca);
			to = operandExpr(array) + ".length -1 ";
			break;
		case 5:
			from = operandExpr(onca) + " +1";
			to = operandExpr(array) + ".length -1 ";
			break;
		case 6: //for StartArray[RightOpen]
			from = "0";
			to = operandExpr(twoa) + " -1 ";
			break;
		case 7:
			from = "0";
			to = operandExpr(twoa) + " -2 ";
			break;
		}
        if ((onca.getDataType() != 1)
                || (twoa.getDataType() != 1)) {
            throw new FormulaError("FML_15", new Object[] {
                    DataTypeDef.toString(onca.getDataType()), DataTypeDef.toString(twoa.getDataType()),
                    DataTypeDef.toString(1) });
        }

        int i1 = array.getDataType();

        if (i1 == 5) {
            /* 字符类型可以理解成一个字符串数组，返回一个子串 */
			if (gencode) {
				String var_from =
					"new DbBigInt(" + from + ")";
				String var_num = "new DbBigInt(" + to + " - " +
				    from + " + 1)";
				String var_curSheet = varRef(array);
				array.setValue("formulafunctions.Mid(" + var_curSheet +
				    "," +
				    var_from + "," + var_num + ")");
			}
		} else if (DataTypeDef.isArray(i1)) {
			if (gencode) {
				array.setValue("subary(" + operandExpr(array) + ", " + from	+ ", " + to + ")");
			}
		} else {
			throw new FormulaError("FML_14",
					new Object[] { DataTypeDef.toString(i1) });
		}

		array.setSum(array.IsSum() && onca.IsSum() & twoa.IsSum());
		array.setAttr(5);

		return array;
	}

	/**
	 * Takes the current loop depth; zero means the break is outside any loop and raises
	 * FML_BREAK_MUST_IN_LOOP_STATEMENT.
	 */
	public void checkBreakStatement(int loopCount) throws Exception {
		if (loopCount == 0) {
			throw new FormulaError("FML_BREAK_MUST_IN_LOOP_STATEMENT", null);
        }
	}

	public void checkContinueStatement(int loopCount) throws Exception {
		if (loopCount == 0) {
			throw new FormulaError("FML_CONTINUE_MUST_IN_LOOP", null);
        }
	}

    /**
     * Turns a vector into Java text for a String array, quoting each element's toString, e.g. [a,
     * b] gives new String[]{"a","b"}; a null or empty vector gives the literal null.
     */
    private String toStringArrayLiteral(Vector v)
    {
        int size = v == null?0:v.size();
        String arrayStr = "";
        if( size == 0 )
            return "null";

        for( int i = 0; i < size; i++ )
        {
            if( i > 0 )
                arrayStr += ",";

            arrayStr += ( "\"" + v.elementAt( i ) + "\"" );
        }
        return "new String[]{" + arrayStr + "}";
    }
    /**
     * Like GROUPFUNC but asks the crosstab for the aggregate, passing the dimension names as a
     * String array or null when dims is empty.
     */
    public SymbolInfo getCrosstabSummary( SymbolInfo sym, int aggIndex, Vector dims )
    {
        if(gencode) {
            String dimString = toStringArrayLiteral( dims );
            strbuf = new StringBuffer();

            strbuf.append(tmpVarName(sym))
                  .append(".set(crosstab.getAggValue(")
                  .append(AggDescName(aggIndex))
            .append(",").append(dimString).append("))");

            sym.setValue(strbuf.toString());
        }

        sym.setGhost( -100 );

        return sym;
    }

    /**
     * Returns the new entry's index, which callMeasureExpression and callDetailExpression use as
     * measureExp[index]; initMeasureExp fills that slot from this same list.
     */
    public int addMeasureExpression( MeasureExpression mexp )
    {
        measureExpr.addElement(mexp);
        return measureExpr.size() - 1;
    }

    public SymbolInfo callMeasureExpression(SymbolInfo sym, int index)
    {
        if(gencode)
        {
            strbuf = new StringBuffer();

            strbuf.append(tmpVarName(sym))
                  .append(".set(getAggValue(measureExp[")
                  .append(index)
            .append("]))");

            sym.setValue(strbuf.toString());
        }

        sym.setGhost( -100 );

        return sym;
    }

    /**
     * Unlike the set(...) calls elsewhere, this assigns getDetail's result to the temporary slot
     * itself, replacing the object the constructor created there.
     */
    public SymbolInfo callDetailExpression( SymbolInfo sym, int index)
    {
        if(gencode)
        {
            strbuf = new StringBuffer();

            strbuf.append(tmpVarName(sym))
                .append(" = getDetail(measureExp[")
                .append(index)
            .append("])");

            sym.setValue(strbuf.toString());
        }

        sym.setGhost( -100 );

        return sym;
    }

    /**
     * Parser settings read through isFormulaType by declareField and by the Translate case of
     * FUNCTION; both dereference it, so it has to be set before either runs.
     */
    private ParserOption codes = null;

    public void setParserOption(ParserOption codes) {
      this.codes = codes;
    }
}
