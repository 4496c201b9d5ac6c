/*
 * Extends EngineListener with an afterRun callback that returns a boolean result.
 */
package jet.rptengine;

public interface EngineListener1 extends EngineListener{
	boolean afterRun();
}
