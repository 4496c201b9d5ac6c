/*
 * Resolves a relative path into an absolute path string.
 */
package jet.rptservice.api;

public interface IPathProvider {

    public String getAbsolutePath(String relativePath);

}
