package jet.rptengine;

/**
 * engine information
 */

public interface EngineInfo {
}
