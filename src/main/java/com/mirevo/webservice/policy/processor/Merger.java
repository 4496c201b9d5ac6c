/*
 * Shared merger whose Normalizer has no policy table, so a policy reference inside a merged policy
 * resolves to nothing and gives no alternatives. merge takes the cross product of the normal-form
 * alternatives of every non-null policy, starting from the single empty alternative, and builds
 * the result from the first policy's attributes.
 */
package com.mirevo.webservice.policy.processor;

import com.mirevo.webservice.policy.Policy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Merges policies that apply to one subject into one effective policy. Each alternative of the
 * result joins one alternative of every merged policy (the cross product), and the result is in
 * normal form.
 */
public class Merger
{
	private static final Merger merger = new Merger();

	/**
	 * Built with a null map, so resolve returns null for every reference this normalizer meets.
	 */
	private final Normalizer normalizer = new Normalizer( null );

	private Merger()
	{
	}

	public static Merger getMerger()
	{
		return merger;
	}

	/**
	 * Merges the policies of the collection; null entries are skipped. A single policy is
	 * returned as it is; a null or empty collection gives null. The result takes its id, name
	 * and namespace version from the first policy.
	 */
	public Policy merge(Collection policies)
	{
		if (null == policies)
			return null;
		Policy first = null;
		// Starts from one empty alternative, the neutral element, so the first policy's
		// alternatives pass through the product unchanged.
		Collection alternatives = Normalizer.emptyAlternative();
		int count = 0;
		Iterator it = policies.iterator();
		while (it.hasNext())
		{
			Policy policy = (Policy) it.next();
			if (null == policy)
				continue;
			if (null == first)
				first = policy;
			count++;
			// Alternatives multiply: policies with 2 and 3 alternatives give 6, each joining one
			// of each; each policy gets a fresh visiting set.
			alternatives = Normalizer.crossProduct( alternatives, normalizer.getAlternatives( policy, new HashSet() ) );
		}
		// Zero or one non-null policy returns first as given, without normalizing it; only two or
		// more build a new normal-form policy.
		if (count <= 1)
			return first;
		return Normalizer.createPolicy( first.duplicateWithOutSub(), alternatives );
	}

	/**
	 * Merges two policies; when one is null the other is returned.
	 */
	public Policy merge(Policy policy1, Policy policy2)
	{
		if (null == policy1)
			return policy2;
		if (null == policy2)
			return policy1;
		Collection policies = new ArrayList();
		policies.add( policy1 );
		policies.add( policy2 );
		return merge( policies );
	}
}
