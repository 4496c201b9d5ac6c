/*
 * Derives the path of a cube's companion file by replacing or appending the extension, looking
 * only at the last path segment.
 */
package com.mirevo.security.util;

import java.io.File;

/**
 * Builds the names of the files that belong to a cube, such as its authorization file, which lies
 * in the cube's directory under the cube's name with another extension.
 */
public class FileNameToolkit {

    private FileNameToolkit() {
    }

    /**
     * Replaces the extension of the file name with the given one, e.g. "/r/cube.cat" and "auth"
     * give "/r/cube.auth". A name without an extension gets it appended.
     *
     * @param path      The path of the cube.
     * @param extension The extension of the file, without the dot.
     * @return The path of the file of that kind.
     */
    public static String buildAuthFileName(String path, String extension) {
        // Both the platform separator and '/' count, so a dot in a directory name is never taken
        // as the extension: "/r.d/cube" with "auth" gives "/r.d/cube.auth".
        int nameStart = Math.max(path.lastIndexOf(File.separatorChar), path.lastIndexOf('/')) + 1;
        int dot = path.lastIndexOf('.');
        // The comparison is strict, so a name that starts with a dot keeps that dot: "/r/.cat"
        // gives "/r/.cat.auth".
        if (dot > nameStart) {
            return path.substring(0, dot + 1) + extension;
        }
        return path + "." + extension;
    }
}
