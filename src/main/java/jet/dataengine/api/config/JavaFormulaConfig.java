/*
 * Has one method, implemented by JavaFormulaConfigImpl from a resource store.
 */
package jet.dataengine.api.config;

/**
 * What the compiler of Java formulas needs from its environment: where it writes its sources and
 * classes.
 */
public interface JavaFormulaConfig {

	public String getTempPath();
}
