/*
 * Declares no members and only joins JetContainable and LCElement.
 */
package jet.lc;

import jet.controls.JetContainable;

public interface LCAidObjects extends JetContainable, LCElement
{

}
