/*
 * Declares accessors for a resource ID, local path, URL and the resource object itself.
 */
package jet.controls;

public interface JetResourceable {
    int getResourceID();
    void setResourceID(int id);
    String getLocalPath();
    void setLocalPath(String localPath);
    String getURL();
    void setURL(String url);
    Object getResource();
}
