/*
 * Declares a crosstab class with no members.
 */
package jet.crosstab;

public class CTCubeInput
{
}
