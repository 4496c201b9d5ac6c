/*
 * Defines the single ACL permission used here, "visible", as a shared instance that callers obtain
 * by name.
 */
package com.mirevo.security.control;

import java.io.Serializable;
import java.security.acl.Permission;

public class JRPermission implements Permission, Serializable {
    public static final String P_VISIBLE_NAME = "visible";
    public static final int P_VISIBLE_TYPE = 0;
    /**
     * The private constructor limits the code to this one instance; equals compares name and type,
     * so a deserialized copy still matches it.
     */
    public static final JRPermission P_VISIBLE = new JRPermission(P_VISIBLE_NAME, P_VISIBLE_TYPE);
    private String name;
    private int type = 0;

    private JRPermission(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    public boolean equals(Object o) {
        if (o instanceof JRPermission) {
            String nameOFPermission = ((JRPermission) o).name;
            int typeOfPermission = ((JRPermission) o).type;
            return (nameOFPermission.equals(name)) && (typeOfPermission == type);
        } else return false;
    }

    public String toString() {
        return "JRPermission[" + name + ":" + type + "]";
    }

    public static JRPermission getPermissionInstance(String name) {
        // Any other name yields null, and a null name throws NullPointerException.
        if (name.equals(P_VISIBLE_NAME)) return P_VISIBLE;
        return null;
    }
}
