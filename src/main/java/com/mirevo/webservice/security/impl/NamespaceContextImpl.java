/*
 * Resolves namespace prefixes from a set of QNames by mapping each QName's prefix to its namespace
 * URI. If two QNames share a prefix, the one iterated last wins. Unknown prefixes resolve to null,
 * and the reverse lookups always return null.
 */
package com.mirevo.webservice.security.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;

public class NamespaceContextImpl
  implements NamespaceContext
{
  private Map namespaces = new HashMap();

  public NamespaceContextImpl(Set namespaceSet) {
    Iterator it = namespaceSet.iterator();
    while (it.hasNext()) {
      QName qname = (QName)it.next();
      this.namespaces.put(qname.getPrefix(), qname.getNamespaceURI());
    }
  }

  @Override
  public String getNamespaceURI(String prefix) {
    return (String)this.namespaces.get(prefix);
  }

  @Override
  public String getPrefix(String s) {
    return null;
  }

  @Override
  public Iterator getPrefixes(String s) {
    return null;
  }
}
