/*
 * Keeps the owner list of an ACL, seeded with one principal at construction. Only a current owner
 * may add or delete owners, and the last remaining owner cannot be deleted.
 */
package com.mirevo.security.control;

import java.security.Principal;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.security.acl.Owner;
import java.util.Enumeration;
import java.util.Vector;

public class JROwner implements Owner {
    private Vector owners = new Vector();

    public JROwner(Principal principal) {
        owners.add(principal);
    }

    public synchronized boolean addOwner(Principal caller, Principal owner)
            throws NotOwnerException {
        if (!isOwner(caller)) throw new NotOwnerException();
        owners.add(owner);
        // Returns false even when the owner was added.
        return false;
    }

    public synchronized boolean deleteOwner(Principal caller, Principal owner)
            throws NotOwnerException, LastOwnerException {
        if (!isOwner(caller))
            throw new NotOwnerException();
        Enumeration e = owners.elements();
        // Skips the first owner; if none follows, the list holds exactly one owner and deletion is
        // refused, even when the named owner is not in the list.
        e.nextElement();
        if (e.hasMoreElements()) return owners.remove(owner);
        else throw new LastOwnerException();
    }

    public synchronized boolean isOwner(Principal caller) {
        return owners.contains(caller);
    }
}
