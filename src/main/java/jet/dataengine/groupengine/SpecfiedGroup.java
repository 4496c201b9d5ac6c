package jet.dataengine.groupengine;

/**
* marker interface for groups built with a specified group breaker.
*/
public interface SpecfiedGroup {
}
