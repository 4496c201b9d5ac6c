/*
 * Callback contract with three string-argument hooks around an apply step, plus a rename hook.
 */
package com.mirevo.api.crd;

public interface ApplyCubeListener {
   void startApply(String s, String s1, String s2);

   void applyFinished(String s, String s1, String s2);

   void afterRename(String s);
}
