/*
 * Wraps another formula provider and fetches each result from it on first use, then keeps it until
 * reset. Both getters and reset are synchronized on the instance, so concurrent callers trigger a
 * single fetch and receive the same cached object. Each result has its own flag marking it as
 * fetched, so a null answer is cached as well. reset clears both values and flags, so the next
 * call asks the wrapped provider again.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.Hashtable;

import jet.formula.JavaFormula;
import jet.rptservice.api.IReportFormulaProvider;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Provide native java formulas created before.
 */

public class MemoryCacheReportFormulaProvider implements IReportFormulaProvider {

    /**
     *
     * @param provider IReportFormulaProvider - Originator Formula Provider
     */
    public MemoryCacheReportFormulaProvider(IReportFormulaProvider provider) {
        this.provider = provider;
    }


    /**
     * Returns the fly formulas, fetched once from the originator provider and cached.
     * @return Hashtable
     */
    public synchronized Hashtable getFlyFormulas() {


        if (JRLog.isTrace(6))
            JRLog.trace(6, "MemoryCacheReportFormulaProvider.getFlyFormulas()...");
        // The flag decides, not a null test, so a null from the provider is not fetched again. All
        // callers share the returned table.
        if (!flyFormulasCached) {
            JRLog.trace(6, "no cached formula.");
            cachedFlyFormulas = provider.getFlyFormulas();
            flyFormulasCached = true;
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of MemoryCacheReportFormulaProvider.getFlyFormulas(), return: " + cachedFlyFormulas);
        }
        return cachedFlyFormulas;
    }

    /**
     * @return JavaFormula
     */
    public synchronized JavaFormula getFlyJavaFormula() throws JRScheduleException {

        if (JRLog.isTrace(6))
            JRLog.trace(6, "MemoryCacheReportFormulaProvider.getFlyJavaFormula()...");

        // If the provider throws, the flag stays false, so the next call tries again.
        if (!javaFormulaCached) {
            JRLog.trace(6, "no cached java formula.");
            cachedJavaFormula = provider.getFlyJavaFormula();
            javaFormulaCached = true;
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of MemoryCacheReportFormulaProvider.getFlyJavaFormula(), return: " + cachedJavaFormula);
        }

        return cachedJavaFormula;
    }

    /**
     * Clears the cached formulas so that they are fetched again on next access.
     */
    public synchronized void reset() {

        // Values and flags are cleared together under the lock, so a getter never sees a flag
        // without its value.
        cachedFlyFormulas = null;
        cachedJavaFormula = null;
        flyFormulasCached = false;
        javaFormulaCached = false;
    }


    //~instance fields
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    private IReportFormulaProvider provider;
    private Hashtable cachedFlyFormulas;
    private JavaFormula cachedJavaFormula;

    private boolean flyFormulasCached = false;
    private boolean javaFormulaCached = false;
}
