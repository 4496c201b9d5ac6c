package jet.cs.jacl;

import java.security.acl.AclEntry;

/**
 * Acl 队列中的一个实体。
 * 一个Jacl实体 (JAclEntry) 包括一个principal，类型为：
 * 用户，组，或角色。一个实体可以是正面的或是负面的。如果实体是正面的，它为
 * 实体中所有的principal授予权限；如果实体是负面的，它则否认实体中所有的
 * principal的权限。
 */
public interface JAclEntry extends AclEntry {
}
