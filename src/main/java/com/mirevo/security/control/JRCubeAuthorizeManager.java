/*
 * Answers cube permission questions and saves or reloads the access control lists behind them.
 * Construction turns the given path into the auth file path and calls reload. reload picks a
 * SecurityStorage, prepares a principal loader through the security service's PrincipalManager,
 * and builds the CubeAclManager that every permission call delegates to. Permission lookups first
 * resolve a principal name to a Principal, and saveToAuth writes the current ACLs back together
 * with the loader settings. reload replaces aclManager and storage as whole new objects each time
 * it runs.
 */
package com.mirevo.security.control;

import com.mirevo.security.api.AuthContent;
import com.mirevo.security.api.CubeAuthorizeManager;
import com.mirevo.security.api.PrincipalLoader;
import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.api.SecurityStorage;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.security.api.exception.NoPermissionException;
import com.mirevo.security.control.xml.SecurityStorageXMLImpl;
import com.mirevo.security.util.AclToolkit;
import com.mirevo.security.util.FileNameToolkit;

import java.io.File;
import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.ReportEnv;

public class JRCubeAuthorizeManager implements CubeAuthorizeManager {
    /**
     * Replaced by each reload; all permission reads and writes go through it.
     */
    private CubeAclManager aclManager = null;
    private SecurityStorage storage = null;
    private String authPath = null;
    /**
     * When true, reload forces loader type 5, which JRPrincipalManager maps to its server loader,
     * instead of using the type stored in the auth file.
     */
    private boolean buildAuthFileName = false;
    /**
     * Principal name that getPermissions and setPermissions map to a built-in JRUser instead of
     * looking it up.
     */
    public static final String DESINGER_OPERATOR = "mirevo-designer-operator";

    public JRCubeAuthorizeManager(String path) {
        // The flag defaults to whether ReportEnv.productid equals 7.
        this(path, ReportEnv.productid == 7);
    }

    public JRCubeAuthorizeManager(String path, boolean authFileName) {
        authPath = FileNameToolkit.buildAuthFileName(path, "auth");
        buildAuthFileName = authFileName;
        // A failed reload fails the construction, so no manager is made without its ACLs.
        try {
            reload();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean checkPermission(String principalName, String resourcePath, Permission permission) throws InvalidResource {
        SecurityService securityService = SecurityService.getInstance();
        // With security switched off, every request is granted before any argument is checked.
        if (!securityService.needSecurity()) {
            return true;
        }
        Principal requester = null;
        // A null principal name or permission denies without error; the resource path is only
        // checked when both are present.
        if ((principalName != null) && (permission != null)) {
            if (resourcePath == null) throw new InvalidResource("Resource path is null.");
            // JRPrincipalManager returns null for an unknown name, and that null is passed on to
            // the ACL manager as the requester.
            requester = securityService.getPrincipalManager().getPrincipal(principalName, JRPrincipal.USER);
            return aclManager.checkPermission(requester, resourcePath, permission);
        } else {
            return false;
        }
    }

    public Hashtable[] getPermissions(String principalName, String resourcePath) throws NoPermissionException, InvalidResource {
        if (resourcePath == null) throw new InvalidResource("Resource path is null.");
        Principal requester = null;
        // principalName must not be null here, since equals is called on it.
        if (principalName.equals(DESINGER_OPERATOR)) {
            requester = new JRUser(DESINGER_OPERATOR, "designer");
        } else {
            requester = SecurityService.getInstance().getPrincipalManager().getPrincipal(principalName, JRPrincipal.USER);
        }
        return aclManager.getPermissions(requester, resourcePath);
    }

    public void setPermissions(String principalName, String resourcePath, Hashtable[] permissions) throws NoPermissionException, InvalidResource {
        // A null permission array is a no-op and returns before the path check, so a null path
        // then raises nothing.
        if (permissions == null) return;
        if (resourcePath == null) throw new InvalidResource("Resource path is null.");
        Principal requester = null;
        if (principalName.equals(DESINGER_OPERATOR)) {
            requester = new JRUser(DESINGER_OPERATOR, "designer");
        } else {
            requester = SecurityService.getInstance().getPrincipalManager().getPrincipal(principalName, JRPrincipal.USER);
        }
        aclManager.setPermissions(requester, resourcePath, permissions);
    }

    public void saveToAuth(String keyName, String auth) throws Exception {
        SecurityService securityService = SecurityService.getInstance();
        // Registers this manager with the service under the auth name before anything is written.
        securityService.setCubeAuthorizeManager(auth, this);
        Hashtable acls = aclManager.getAcls();
        Hashtable tables = new Hashtable();
        Enumeration keys = acls.keys();
        Acl acl;
        while (keys.hasMoreElements()) {
            String keyEle = (String) keys.nextElement();
            acl = (Acl) acls.get(keyEle);
            // Each ACL is converted to its hashtable form under the same resource key, which is
            // the structure createAcls reads back.
            if (acl != null) tables.put(keyEle, AclToolkit.getHsahtableFromAcls(acl));
        }
        // This local path shadows the field, so the field keeps the path this manager reloads
        // from.
        String authPath = FileNameToolkit.buildAuthFileName(auth, "auth");
        PrincipalManager principalManager = securityService.getPrincipalManager();
        int loaderType = principalManager.getLoaderType();
        Properties loaderProperties = principalManager.getLoaderProperties();
        AuthContentImpl authContent = new AuthContentImpl(tables, loaderType, loaderProperties);
        // Stored with the principal manager's current loader type and properties, so a later
        // reload can restore the same principal source.
        storage.save(keyName, authPath, authContent);
    }

    public void clearMem() {
        aclManager.clearMem();
    }

    public synchronized void reload() throws Exception {
        File authFile = new File(authPath);
        // A class named in this system property replaces the default XML storage, and it needs a
        // public no-argument constructor.
        String storageName = System.getProperty("com.mirevo.security.storage");
        if ((storageName == null) || (storageName.length() == 0))
            storage = new SecurityStorageXMLImpl();
        else storage = (SecurityStorage) Class.forName(storageName).newInstance();
        SecurityService securityService = SecurityService.getInstance();
        PrincipalManager pManager = securityService.getPrincipalManager();
        if (authFile.exists()) {
            // Loaded under the key "system"; the loader is preloaded and confirmed before
            // createAcls runs, and createAcls passes the same PrincipalManager to AclToolkit.
            AuthContent acontent = storage.load("system", authPath);
            int loaderType = acontent.getLoaderType();
            if (buildAuthFileName) loaderType = 5;
            Properties loaderProperties = acontent.getLoaderProperties();
            // Sets the flag on the loaded properties object itself before the loader receives it.
            loaderProperties.setProperty("load_from_locale", "true");
            PrincipalLoader loader = pManager.getPrincipalLoader(loaderType);
            loader.preLoad(loaderProperties);
            loader.confirmLoading();
            Hashtable acls = createAcls(acontent);
            aclManager = new CubeAclManager(pManager, acls);
        } else {
            if (buildAuthFileName) {
                // In JRPrincipalManager this call also sets the loader type to 5 and records the
                // server loader, so later lookups go through it; no preload is done here.
                pManager.getPrincipalLoader(5);
            } else {
                String inputpath = authPath;
                // Swaps a trailing "auth" for "principals", so "reports/a.auth" becomes
                // "reports/a.principals"; any other ending is used as it is.
                if (inputpath.endsWith("auth")) {
                    inputpath = inputpath.substring(0, inputpath.length() - 4) + "principals";
                }
                Properties p = new Properties();
                p.put("input_path", inputpath);
                int loaderType = pManager.getLoaderType();
                // -1 means no loader type has been chosen yet; 4 selects the input loader in
                // JRPrincipalManager.
                if (loaderType == -1) {
                    loaderType = 4;
                }
                // Both calls ask for the same type, and JRPrincipalManager caches loaders by type,
                // so preLoad and confirmLoading reach the same instance.
                pManager.getPrincipalLoader(loaderType).preLoad(p);
                pManager.getPrincipalLoader(loaderType).confirmLoading();
            }
            // With no auth file, the manager starts with an empty ACL table.
            aclManager = new CubeAclManager(pManager, new Hashtable());
        }
    }

    /**
     * Rebuilds ACL objects from the stored permissions. Each resource key, such as "sales", gets
     * an ACL named "JRAcl[sales]", owned by a built-in "system" user, in a table keyed like the
     * input.
     */
    private Hashtable createAcls(AuthContent authContent) throws NotOwnerException {
        Hashtable permisstions = authContent.getPermissions();
        Enumeration keys = permisstions.keys();
        Hashtable acls = new Hashtable();
        while (keys.hasMoreElements()) {
            String aclKey = (String) keys.nextElement();
            Hashtable[] perms = (Hashtable[]) permisstions.get(aclKey);
            if (perms != null) {
                String aclName = "JRAcl[" + aclKey + "]";
                acls.put(aclKey, AclToolkit.createAclByHashtable(
                        new JRUser("system", "build-in user"),
                        aclName, perms,
                        SecurityService.getInstance().getPrincipalManager()));
            }
        }
        return acls;
    }
}
