package com.mirevo.css.sac;

import org.w3c.css.sac.SelectorList;

/**
 * The selector list of a style rule, a group of selectors that share one declaration block.
 */
public interface MirevoSelectorList extends SelectorList, java.io.Serializable
{
}
