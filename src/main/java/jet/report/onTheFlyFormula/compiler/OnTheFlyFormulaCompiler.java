/*
 * Compiles and validates on-the-fly formulas for one Scope. Full compiles run against a single
 * live OnTheFlyFormulaContainer, while each syntax or use-type check runs on a fresh checking copy
 * of it. A check first parses the expression through the inherited checkFormulaSyntax. For
 * business-logic scopes it then tests the parsed formula against a numeric use type, where only 1,
 * 2 and 3 can pass. The compile entry points and most check entry points are synchronized on the
 * compiler, so they do not interleave with each other; checkOnTheFlyFormulaGrammar is not
 * synchronized itself.
 */
package jet.report.onTheFlyFormula.compiler;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.application.flyformula.FlyFormulaContainer;
import jet.formula.util.RefObjectCollector;
import jet.report.formula.compiler.AbstractFormulaCompiler;
import jet.report.formula.compiler.AbstractFormulaContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.UseTypeNotValidateException;

/**
 * @exclude
 */
public class OnTheFlyFormulaCompiler extends AbstractFormulaCompiler {

    /**
     * Kept so checks can ask whether the scope is business-logic before running use-type
     * validation.
     */
    private Scope scope;
    /**
     * Built once per compiler; compile runs use it directly, while checks only use copies from
     * createInstanceForChecking.
     */
    private final OnTheFlyFormulaContainer formulaContainer;

    /**
     * 构造函数
     * @param scope
     */
    public OnTheFlyFormulaCompiler(Scope scope, ResourceStore rs) {
        // Passes the "FYC_" prefix to the base compiler, then stores the scope and calls init
        // before the container is created from the same scope.
        super("FYC_");
        this.scope = scope;
        init(scope, rs);
        formulaContainer = new OnTheFlyFormulaContainer(scope);
        // The guard skips building the trace message unless level-7 tracing is on.
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "[OnTheFlyFormulaCompiler]: new OnTheFlyFormulaCompiler... scope is: " + scope + ", ResourceStore = " + rs);
        }
    }

    /**
     * 编译全部的onTheFlyFormula
     */
    public synchronized void compileOnTheFlyFormulas() {
        // Delegates with error logging enabled.
        compileOnTheFlyFormulas(true);
    }


    /**
     * 编译全部的onTheFlyFormula
     *
     * @param logError 是否需要记录log
     */
    public synchronized void compileOnTheFlyFormulas(boolean logError) {
        // Compiles every formula in the live container; logError is passed through to decide
        // whether failures are logged.
        compileFormulas(formulaContainer, logError);
    }

    /**
     * 检查onTheFlyFormula的语法、重名、循环引用。
     * @param formulaExpression onTheFlyFormula的定义
     * @param onTheFlyFormulaName onTheFlyFormula的名称
     * @param useType use type
     * @param addNew 是否需要添加新对象
     * @param originalIsNew 原来的对象是否是新对象
     * @throws ParseFormulaFailedException 当出现语法错误、重名或者循环引用时
     * @throws UseTypeNotValidateException 当语义非法时
     */
    public synchronized void checkExpressionSyntax(final String formulaExpression, final String onTheFlyFormulaName,
                                                   int useType, boolean addNew, boolean originalIsNew) throws ParseFormulaFailedException, UseTypeNotValidateException {

        // A new checking copy is made per call, so trial parsing of an edited formula runs on a
        // copy rather than the live container.
        checkExpressionSyntax(formulaContainer.createInstanceForChecking(),
            formulaExpression, onTheFlyFormulaName, useType, addNew, originalIsNew);
    }

    /**
     * 检查onTheFlyFormula的语法、重名、循环引用。
     * @param formulaContainer 用于检查的容器
     * @param formulaExpression onTheFlyFormula的定义
     * @param onTheFlyFormulaName onTheFlyFormula的名称
     * @param useType use type
     * @param addNew 是否需要添加新对象
     * @param originalIsNew 原来的对象是否是新对象
     * @throws ParseFormulaFailedException 当出现语法错误、重名或者循环引用时
     * @throws UseTypeNotValidateException 当语义非法时
     */
    protected final void checkExpressionSyntax(AbstractFormulaContainer formulaContainer,
                                               final String formulaExpression, final String onTheFlyFormulaName,
                                               int useType, boolean addNew, boolean originalIsNew) throws ParseFormulaFailedException, UseTypeNotValidateException {
        String expression = formulaExpression;
        // A new formula with a null or blank expression is checked as the literal expression
        // "CHECK", so an empty new definition still parses; an existing formula with a blank
        // expression is passed through unchanged.
        if (originalIsNew && (expression == null || expression.trim().length() == 0)) {
            expression = "CHECK";
        }
        // Syntax, duplicate-name and circular-reference failures surface here as
        // ParseFormulaFailedException, before any use-type test.
        JetRptFormula formula = super.checkFormulaSyntax(formulaContainer, expression,
            onTheFlyFormulaName, true, originalIsNew);
        // Use-type validation runs only for business-logic scopes and only when the container is a
        // FlyFormulaContainer; otherwise a parsed formula is accepted whatever useType is.
        if (scope.isBL() && formulaContainer instanceof FlyFormulaContainer && !isValidForUseType(formula, useType, (FlyFormulaContainer) formulaContainer)) {
            // The rejected useType selects the error message carried by the exception.
            int messageId = JetRptFlyFormula.getErrorMessageId(useType);
            throw new UseTypeNotValidateException(messageId);
        }
    }

    /**
     * 检查onTheFlyFormula的语法、重名
     * @param formulaExpression onTheFlyFormula的定义
     * @param onTheFlyFormulaName onTheFlyFormula的名称
     * @return 编译后的onTheFlyFormula
     * @throws ParseFormulaFailedException 当出现语法错误、重名时
     */
    public JetRptFormula checkOnTheFlyFormulaGrammar(String formulaExpression, String onTheFlyFormulaName) throws ParseFormulaFailedException {
        OnTheFlyFormulaContainer container = formulaContainer.createInstanceForChecking();
        // A null or blank name marks the formula as new, and "CHECK" is substituted for the name.
        boolean originalIsNew = onTheFlyFormulaName == null || onTheFlyFormulaName.trim().length() == 0;
        if (originalIsNew) {
            onTheFlyFormulaName = "CHECK";
        }
        return super.checkFormulaSyntax(container, onTheFlyFormulaName, formulaExpression,
            true, originalIsNew);
    }

    /**
     * 检查OnTheFlyFormula的语义
     * @param flyFormula FlyFormula
     * @param useType usetype
     * @throws ParseFormulaFailedException 当出现语法错误、重名或者循环引用时
     */
    public synchronized boolean checkOnTheFlyFormulaUseTypeValidate(JetRptFlyFormula flyFormula, int useType) throws
        ParseFormulaFailedException {
        // The expression and qualified display name are parsed first, so grammar errors throw
        // before the use type is judged.
        JetRptFormula formula = checkOnTheFlyFormulaGrammar(flyFormula.getFormulaExpression(), flyFormula.getQualifiedDisplayName());
        // The parsed formula's data source must be a FlyFormulaContainer; anything else fails the
        // cast with ClassCastException.
        return isValidForUseType(formula, useType, (FlyFormulaContainer) formula.getDataSource());
    }

    /**
     * 判断该OnTheFlyFormular是否满足use type的要求
     * 1. NO_RESTRICT (1) 对任何formula都没问题；
     * 2. BEFORE_AGGREGATE (2) 可以检查出只有数字、日期型字段才是合法的，但不能检查出对字段或下层OnTheFlyFormulas的依赖是否只对应于明细表，会在运行时报错；
     * 3. AFTER_AGGREGATE (3) 可以检查出只对聚合表字段或聚合表OnTheFlyFormulas的引用，直接引用原事实表字段或非聚合表的OnTheFlyFormulas都是不合法的。
     * 
     * @param formula jet rpt formula
     * @param useType usetype
     * @return true: 满足use type的要求, otherwise: 不满足use type的要求
     */
     private boolean isValidForUseType(final JetRptFormula formula, final int useType, FlyFormulaContainer container) {
        // Any useType other than 1, 2 or 3 leaves ret false, so the formula is rejected.
        boolean ret = false;
        if (useType == 1) {
            ret = true;
        }
        else if (useType == 2) {
            // Type 2 needs both a comparable SQL type and a pass-1 formula as judged against the
            // container; failing either test rejects it.
            if (DataTypeUtils.isCompareAble(formula.getColDesc().getSqlType())
                    && RefObjectCollector.isPass1Formula(formula, container)) {
                ret = true;
            }
        }
        else if (useType == 3) {
            // Type 3 is accepted only when the collector finds the formula group-level; the
            // container is not consulted.
            if (RefObjectCollector.isGroupLevelFormula(formula)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 升级表达式
     */
    public void upgradeOnTheFlyFormular() {
        // Upgrading is a full recompile of the live container with logging on.
        this.compileOnTheFlyFormulas(true);
    }

}
