/*
 * Round-trips an access list through the XML security storage. AclToolkit turns the ACL into
 * hashtables, which are stored under their resource key together with a loader type and loader
 * properties, saved to an .auth file and loaded back. The loaded tables name principals only, so
 * they are turned back into an Acl against a JRPrincipalManager that holds the user objects. The
 * restored list must then grant and refuse exactly as the original did.
 */
package com.mirevo.security.control.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.security.api.AuthContent;
import com.mirevo.security.control.AuthContentImpl;
import com.mirevo.security.control.JRAcl;
import com.mirevo.security.control.JRAclEntry;
import com.mirevo.security.control.JRPermission;
import com.mirevo.security.control.JRPrincipalManager;
import com.mirevo.security.control.JRUser;
import com.mirevo.security.util.AclToolkit;
import com.mirevo.security.util.FileNameToolkit;

import java.io.File;
import java.security.acl.Acl;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.Test;

public class SecurityStorageXMLImplTest {

    @Test
    public void savedPermissionsGrantTheSameAfterLoading() throws Exception {
        JRUser admin = new JRUser("system", "");
        JRUser jane = new JRUser("jane", "");
        JRUser joe = new JRUser("joe", "");
        JRAcl acl = new JRAcl(admin, "JRAcl[*.sales]");
        JRAclEntry granted = new JRAclEntry();
        granted.setPrincipal(jane);
        granted.addPermission(JRPermission.P_VISIBLE);
        acl.addEntry(admin, granted);

        Hashtable tables = new Hashtable();
        // The key is the resource part of the ACL name. The value is what createAclByHashtable
        // later receives after a cast to Hashtable[].
        tables.put("*.sales", AclToolkit.getHsahtableFromAcls(acl));
        Properties props = new Properties();
        props.setProperty("input_path", "/r/cube.principals");
        File dir = new File(System.getProperty("java.io.tmpdir"));
        // buildAuthFileName derives cube-test.auth from cube-test.cat, as the endsWith check
        // confirms.
        String path = FileNameToolkit.buildAuthFileName(new File(dir, "cube-test.cat").getPath(), "auth");
        assertTrue(path.endsWith("cube-test.auth"));
        SecurityStorageXMLImpl storage = new SecurityStorageXMLImpl();
        assertTrue(storage.save("system", path, new AuthContentImpl(tables, 4, props)));

        AuthContent loaded = storage.load("system", path);
        // The file is deleted as soon as it has been read, before any assertion can fail.
        new File(path).delete();
        assertEquals(4, loaded.getLoaderType());
        assertEquals("/r/cube.principals", loaded.getLoaderProperties().getProperty("input_path"));
        Hashtable users = new Hashtable();
        users.put("jane", jane);
        users.put("joe", joe);
        // joe is known to the manager but has no entry, so the restored list must refuse him.
        JRPrincipalManager manager = new JRPrincipalManager();
        manager.setUsers(users);
        Acl restored = AclToolkit.createAclByHashtable(admin, "JRAcl[*.sales]",
                (Hashtable[]) loaded.getPermissions().get("*.sales"), manager);
        assertTrue(restored.checkPermission(jane, JRPermission.P_VISIBLE));
        assertFalse(restored.checkPermission(joe, JRPermission.P_VISIBLE));
    }
}
