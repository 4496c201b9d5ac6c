/*
 * Compiles the dynamic formulas of a fly-formula measure set into one generated class and writes
 * each formula's parse result and column type back onto its formula object. A subclass supplies a
 * prefix for log tags and class names and must call init before either compile method runs, since
 * both read the scope. compileFormulas rebuilds the measure set's formula class unless no
 * recompile is asked for and every formula already has suitable compiled info; checkFormulaSyntax
 * checks one formula against the scope's other dynamic formulas. Syntax errors arrive through
 * translateComplete and collect in the vector returned by getCompileError.
 */
package jet.report.formula.compiler;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import jet.dataengine.api.config.JavaFormulaConfigImpl;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaCompiler;
import jet.formula.FormulaCompilerListener;
import jet.formula.JetRptFormula;
import jet.report.conditionalFormatting.JetRptUFormula;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUFormula;
import jet.universe.exception.GenerateFormulasCodeException;

public abstract class AbstractFormulaCompiler implements FormulaCompilerListener
{
    private Scope scope=null;

    /**
     * Thrown by checkFormulaSyntax when an existing formula is looked up by name and none matches;
     * toString reads, for example, "Profit does not exists."
     */
    public class FormulaNotFoundException extends ParseFormulaFailedException
    {
        private String formulaName = null;
        public FormulaNotFoundException(String name)
        {
            super(null);
            this.formulaName = name;
        }
        public String toString()
        {
            return formulaName+" does not exists.";
        }
    }
    /**
     * The flag becomes the prefix of every log tag and of each generated class name.
     */
    protected AbstractFormulaCompiler(String flag){
        namePrefix=flag;
    }
    protected void init(Scope scope,ResourceStore resourceStore)
    {
        this.scope=scope;
        this.resourceStore =resourceStore;
    }

    private ResourceStore resourceStore =null;
    private final String namePrefix;

    /**
     * Filled by translateComplete and cleared only at the start of compileFormulas, so errors from
     * checkFormulaSyntax calls add up until the next full compile.
     */
    private Vector checkFormulas=new Vector();
    public Vector getCompileError(){
        return checkFormulas;
    }
    public void translateComplete(Vector errors){
        for(int i=0;i<errors.size();i++)
        {
            // Each element is cast to FormulaSyntaxErrorException; an element of another type
            // would throw ClassCastException.
            FormulaSyntaxErrorException sce=(FormulaSyntaxErrorException)errors.get(i);
            checkFormulas.add(sce);
            if(JRLog.isTrace(5))
                JRLog.trace(5,"["+namePrefix+"FormulaCompiler] Compile Formula Error: "+sce.getMessage());
        }

    }

   /**
    * Synchronized so only one compile or syntax check runs on this compiler at a time. Passing
    * blnRecompile true forces a rebuild even when every formula's stored info has a suitable
    * version.
    */
   protected synchronized void compileFormulas(final AbstractFormulaContainer formulaContainer,boolean blnRecompile)
   {
       if(JRLog.isTrace(6))
           JRLog.trace(6,namePrefix+"FormulaCompiler#compileFormulas() begin... shouldRecompile="+blnRecompile+", formulacontainer="+formulaContainer);
       JetRptFlyFormulaMeasureSet measureset = scope.getFlyFormulaMeasureSet();
       // Errors from an earlier run are dropped before any early return.
       checkFormulas.clear();
       if (measureset == null)
       {
           if(JRLog.isTrace(6))
               JRLog.trace(6,namePrefix+"FormulaCompiler#compileFormulas() end, no JetRptFlyFormulaMeasureSet");
           return;
       }
       if ( (!blnRecompile))
       {
           if (allFormulasSuitable(measureset))
           {
               if(JRLog.isTrace(6))
                   JRLog.trace(6,namePrefix+"FormulaCompiler#compileFormulas() end, "+" Because flag of shouldRecompile is "+blnRecompile+" , and formula compile version is suitable with the newest formula version upgraged!");
               return;
           }
       }

       Vector fms = new Vector();
       Vector formulas = measureset.getChildren();
       Hashtable mapping=new Hashtable();
       Vector formula4container=new Vector();

       // Only JetRptAbstractFormula children are compiled; each is registered under its mapping
       // name, and the mapping table ties every compiled result back to its source formula.
       for(int i=0;i<formulas.size();i++)
       {
           Object o = formulas.get(i);
           if (o instanceof JetRptAbstractFormula)
           {
               JetRptAbstractFormula fml = (JetRptAbstractFormula) o;
               JetRptFormula jetFormula = new JetRptFormula(fml.getMappingName(),fml.getFormulaExpression(), formulaContainer);
               mapping.put(fml, jetFormula);
               fms.add(jetFormula);
               formula4container.add(jetFormula);
           }
       }

       // The old formula class is removed before compiling, so when no formula exists or code
       // generation fails the measure set is left with no formula class.
       JetRptFlyFormulaClass clazz = measureset.getFormulaClass();
       if (clazz != null)
           ObjectLogicFactory.getBasicComponentLogic().remove(clazz);

       if (fms.isEmpty())
       {
           if(JRLog.isTrace(6))
               JRLog.trace(6,namePrefix+"FormulaCompiler#compileFormulas() end. befause no formula to compile");
           return;
       }

       // The container is told which formulas are about to compile before the compiler is created.
       formulaContainer.setWaitForCompileFormulaList(formula4container);
       final FormulaCompiler compiler = new FormulaCompiler(this, new JavaFormulaConfigImpl(resourceStore));
       // The class name is the prefix plus a random UUID with dashes replaced by underscores, so
       // each compile produces a distinct name.
       String className=namePrefix+(UUID.randomUUID()).toString().replace('-', '_');
       String fn = null;
       if(JRLog.isTrace(7)){
           JRLog.trace(7,namePrefix+"FormulaCompiler#compileFormulas(), Generate Formulas Code Start.....");
       }

       try
       {
           // On GenerateFormulasCodeException the exception is only logged, fn stays null, and the
           // per-formula results below are still written.
           fn = compiler.compileFormulas(fms,className,formulaContainer);
       }
       catch (GenerateFormulasCodeException ex)
       {
           if(JRLog.isTrace(5))
               JRLog.trace(5,namePrefix+"FormulaCompiler#compileFormulas(), get GenerateFormulasCodeException: "+ex.getMessage());
       }
       if(JRLog.isTrace(7)){
           JRLog.trace(7,namePrefix+"FormulaCompiler#compileFormulas(), Generate Formulas Code End");
       }

       Enumeration enumeration_1 =mapping.keys();

       while (enumeration_1.hasMoreElements())
       {
           JetRptAbstractFormula formu = (JetRptAbstractFormula) enumeration_1.nextElement();
           JetRptFormula jpf = (JetRptFormula) mapping.get(formu);
           JetRptUFormula jfr = (JetRptUFormula) formu.getJetUFormula();

           // The parse info, which may be null, is copied first; null marks the formula unparsed
           // and flags it for a grammar check on the next compile, skipping the type update.
           jfr.setFormulaType(jpf.formulainfo);

           if (jpf.formulainfo == null)
           {
               jfr.setParsedOK(false);
               if(JRLog.isTrace(7))
                   JRLog.trace(7,namePrefix+"FormulaCompiler#compileFormulas() fName = "+formu.getName()+", jpf.formulainfo.parse Failed.");

               formu.needCheckGrammarOnCompile(true);

               continue;
           }
           else
           {
               jfr.setParsedOK(jpf.formulainfo.parseOK);
               if(JRLog.isTrace(7)){
                   JRLog.trace(7,namePrefix+"FormulaCompiler#compileFormulas()"+"fName = "+formu.getName()+", jpf.formulainfo.parse OK="+jpf.formulainfo.parseOK);
               }
           }

           // SQL type, scale and precision come from the compiled column description; clearing the
           // grammar flag afterwards marks the formula as checked.
           formu.getJetUFormula().setSqlType(jpf.getColDesc().sqlType);
           formu.getJetUFormula().setScale(jpf.getColDesc().scale);
           formu.getJetUFormula().setPrecision(jpf.getColDesc().precision);

           formu.needCheckGrammarOnCompile(false);
       }

       // The new class is attached to the measure set only when code generation returned a result.
       if (fn != null)
       {
           clazz = new JetRptFlyFormulaClass(className, fn);
           ObjectLogicFactory.getBasicComponentLogic().add(measureset, clazz);
           if(JRLog.isTrace(6))
               JRLog.trace(6,namePrefix+"FormulaCompiler#compileFormulas() end.");
       }
       else
       {
           if(JRLog.isTrace(6))
               JRLog.trace(6,namePrefix+ "FormulaCompiler#compileFormulas() end, BUT compile Formula fail for the classFile is null. ");
       }
   }



    //checks the syntax of a single formula against the current dynamic formulas.
   protected synchronized JetRptFormula checkFormulaSyntax(AbstractFormulaContainer container,String formulaName,String formulaExpression,boolean isCompileInfo,boolean isNew) throws ParseFormulaFailedException
    {
        // When the caller passes a non-checking container, a checking instance created from it is
        // used instead.
        if(!container.isForCheck()){
            container=container.createInstanceForChecking();
        }

        // Every dynamic formula in scope is wrapped under its display name, unlike
        // compileFormulas, which uses mapping names.
        List allFms = scope.getDynamicFormulaList();
        Vector jetForlamList = new Vector();
        for (int i = 0; i < allFms.size(); i++)
        {
            JetRptAbstractFormula formu = (JetRptAbstractFormula) allFms.get(i);
            jetForlamList.addElement(new JetRptFormula(formu.getName(), formu.getFormulaExpression(),container));
        }
        container.setWaitForCompileFormulaList(jetForlamList);

        JetRptFormula formula = null;
        if (isNew)
        {
            formula = new JetRptFormula(formulaName, formulaExpression, container);
        }
        else
        {
            // An existing formula is found by case-insensitive name, so "profit" matches "Profit";
            // its expression is replaced by the one being checked and its data source pointed at
            // the checking container.
            JetRptFormula findFormula=null;
            Iterator iter=jetForlamList.iterator();
            while(iter.hasNext()){
                JetRptFormula temp=(JetRptFormula)iter.next();
                if(temp.getName().equalsIgnoreCase(formulaName)){
                    findFormula=temp;
                    break;
                }
            }
            if (findFormula==null)
            {
                if(JRLog.isTrace(6))
                    JRLog.trace(6,this.namePrefix+"FormulaCompiler#checkCTFormulaSyntax( @FC, " + formulaName + ", " + formulaExpression + " ," + isCompileInfo + "," + isNew + "): FormulaNotFound!");
                throw new FormulaNotFoundException(formulaName);
            }
            formula = findFormula;
            formula.setExpression(formulaExpression);
            formula.setDataSource(container);
        }
        FormulaCompiler compiler = new FormulaCompiler(this, new JavaFormulaConfigImpl(resourceStore));

        Vector fms = new Vector(3);
        fms.add(formula);
        // With isCompileInfo true any exception from checkFormulas reaches the caller; with false
        // it is logged and swallowed, and the formula is returned regardless.
        if(isCompileInfo)
        {
            compiler.checkFormulas(fms);
            if(JRLog.isTrace(6))
                JRLog.trace(6,this.namePrefix+"FormulaCompiler#checkCTFormulaSyntax( @FC, " + formulaName + ", " + formulaExpression + " ," + isCompileInfo + "," + isNew + "): ALL OK");

        }
        else
        {
            try
            {
                compiler.checkFormulas(fms);
                if(JRLog.isTrace(6))
                    JRLog.trace(6,this.namePrefix+"FormulaCompiler#checkCTFormulaSyntax( @FC, " + formulaName + ", " + formulaExpression + " ," + isCompileInfo + "," + isNew + "): ALL OK");
            }
            catch (Exception ex)
            {
            	if(JRLog.isTrace(6))
                   JRLog.trace(6,this.namePrefix+"FormulaCompiler#checkCTFormulaSyntax( @FC, " + formulaName + ", " + formulaExpression + " ," + isCompileInfo + "," + isNew + "): " + ex.getMessage());
            }
        }

        return formula;
    }



   /**
    * Read once when the class loads: setting the system property recomplieFailed to any value
    * makes formulas that failed to parse count as unsuitable, so they are recompiled even without
    * a forced rebuild.
    */
   private static final boolean  recompileFailed=System.getProperty("recomplieFailed")!=null;

   /**
    * Returns false at the first formula whose stored info is missing or unsuitable; an empty list
    * yields true.
    */
   private boolean allFormulasSuitable(JetRptFlyFormulaMeasureSet measureset)
    {
        List allFms = measureset.getDynamicFormulaList();
        for (int i = 0; i < allFms.size(); i++)
        {
            JetRptAbstractFormula formu = (JetRptAbstractFormula) allFms.get(i);
            if (!this.isVersionSuitable(formu))
            {
                return false;
            }
        }
        return true;
    }

    private boolean isVersionSuitable(JetRptAbstractFormula formu)
    {
        JetUFormula uf = formu.getJetUFormula();
        // A formula with no compiled info is always reported as unsuitable.
        if (uf == null || uf.formulainfo == null)
        {
            if(JRLog.isTrace(6)){
                JRLog.trace(6,namePrefix+"FormulaCompiler#versionSuit() return false : formula is " + formu.getName() +
                        ", uf or uf.formulaInfo is null--> FALSE");
            }
            return false;
        }
        else
        {
            int f_MajV = (uf.formulainfo).getMajorVersion();
            int f_MinV = (uf.formulainfo).getMinorVersion();

            // Both parts are compared separately against 1 and 14: info version 1.14 or 1.20
            // passes, while 1.13 fails because its minor part is below 14.
            boolean bVersionSame =
                (f_MajV >= 1) &&
                (f_MinV >= 14);

            if(JRLog.isTrace(6))
                JRLog.trace(6,
                            namePrefix+"FormulaCompiler#versionSuit() : " +
                            "formula is " + formu.getName() +
                            ", f_MajV = " + f_MajV +
                            ", f_MinV = " + f_MinV +
                            ", FormulaInfo.MAJOR_VERSION = " +
                            1 +
                            ", FormulaInfo.MINOR_VERSION = " +
                            14 +
                            " ***** bVersionSame = " + bVersionSame);

            if(bVersionSame){
                if(recompileFailed){
                    if(!uf.isParsedOK()){
                        if(JRLog.isTrace(6))
                            JRLog.trace(6, namePrefix+"FormulaCompiler#versionSuit() return false : " +
                                "formula is " + formu.getName() +
                                ", uf.isParsedOK() = false --> FALSE");
                        return false;
                    }
                }
                if(JRLog.isTrace(6))
                    JRLog.trace(6, namePrefix+"FormulaCompiler#versionSuit() return true : " +
                                "formula is " + formu.getName() +
                                ", SameVersion = true --> TRUE");
                return true;
            }else{
                if(JRLog.isTrace(6))
                    JRLog.trace(6, namePrefix+"FormulaCompiler#versionSuit() return false : " +
                                "formula is " + formu.getName() +
                                ", SameVersion = false --> FALSE");
                return false;

            }
        }
    }


}
