/*
 * Declares an empty final class with no fields, methods or declared constructors.
 */
package jet.jaridentifier;

public final class JREngineJARIdentifier
{
}
