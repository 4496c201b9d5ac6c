/*
 * Base contract for layout elements: properties by name, property groups, instance naming, and
 * deep duplication with or without names.
 */
package jet.lc;

import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.util.HashVector;

public interface LCElement
{
  public Hashtable getProperties();

  public HashVector getPropGrpsDesc();

  public String getInstancePrefix();

  public String getInstNameDirectly();

  public JetProperty nameToProperty(String name);

  public LCElement deepDup();

  public LCElement deepDupWithName();
}
