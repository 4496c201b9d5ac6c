/*
 * Extends EngineListener with a callback that receives a plain text message string.
 */
package jet.rptengine;

public interface EngineMsgListener extends EngineListener{
	void engineMassage(String message);
}
