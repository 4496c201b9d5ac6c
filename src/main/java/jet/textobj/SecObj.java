/*
 * Section-level tree node; all child-list behavior comes from TextObj.
 */
package jet.textobj;

public class SecObj extends TextObj {}
