package com.mirevo.security.loader;

import com.mirevo.security.api.PrincipalLoader;

import java.security.Principal;
import java.util.Vector;

/**
 * Interface of a server side <code>PrincipalLoader</code>.
 *
 */
public interface ServerPrincipalLoader extends PrincipalLoader {

    /**
     * Returns all the <code>Principal</code> names in a <code>Vector</code> array.
     *
     * @return a <code>Vector</code> array with all <code>Principal</code> names.
     */
    Vector[] getPrincipalNames();

    /**
     * Returns the <code>Principal</code> by the name.
     *
     * @param prn  <code>Principal</code> name
     * @param type principal type
     * @return <code>Principal</code> identified by name <code>prn</code> and <code>type</code>
     */
    Principal getPrincipal(String prn, int type);

}
