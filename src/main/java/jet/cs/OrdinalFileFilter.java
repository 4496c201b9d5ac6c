/*
 * Accepts directory entries whose whole name matches a regular expression. FileNameFromTemplate
 * uses it to list existing sequence-numbered files.
 */
package jet.cs;

import java.io.File;
import java.io.FilenameFilter;

class OrdinalFileFilter implements FilenameFilter {
    private String         pattern          = null;

    public OrdinalFileFilter(String pattern) {
      this.pattern = pattern;
    }

    @Override
    public boolean accept(File dir, String name) {
      return name.matches(pattern);
    }
}
