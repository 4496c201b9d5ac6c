/*
 * Computes alternatives recursively as collections of assertion lists, then rebuilds a Policy from
 * them. getAlternatives dispatches on the component type: cross product for Policy, nested policy
 * and All, union for ExactlyOne, and a lookup in the id map for references. The visiting set
 * travels down the recursion and holds the referenced policies being expanded, so a reference back
 * into one of them contributes nothing. emptyAlternative, crossProduct and createPolicy are static
 * with package access, and Merger uses them too.
 */
package com.mirevo.webservice.policy.processor;

import com.mirevo.webservice.policy.All;
import com.mirevo.webservice.policy.Assertion;
import com.mirevo.webservice.policy.ExactlyOne;
import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;
import com.mirevo.webservice.policy.PolicyReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Brings policies into the WS-Policy normal form: a Policy holding one ExactlyOne, which holds one
 * All for each policy alternative, which holds the assertions of that alternative.
 * <ul>
 * <li>Policy and All are the cross product of their children's alternatives; ExactlyOne is their
 * union.</li>
 * <li>An optional assertion gives two alternatives, one with the assertion (optional cleared) and
 * an empty one.</li>
 * <li>A policy reference is replaced by the policy it names, looked up in the map of policies by
 * id; an unknown reference gives no alternative.</li>
 * <li>The nested policy of an assertion is normalized the same way; the assertion keeps its
 * parameters.</li>
 * </ul>
 */
public class Normalizer
{
	private final Map policiesWithId;

	/**
	 * @param policiesWithId the policies that references may name, keyed by absolute id (base URI
	 *            + "#" + id). May be null when no reference is to be resolved.
	 */
	public Normalizer(Map policiesWithId)
	{
		this.policiesWithId = policiesWithId;
	}

	/**
	 * Returns a new policy in normal form with the id, name and namespace version of the given
	 * one. A null policy gives null.
	 */
	public Policy normalize(Policy policy)
	{
		if (null == policy)
			return null;
		// A fresh visiting set per call, so cycle tracking never carries over from one policy to
		// the next.
		Collection alternatives = getAlternatives( policy, new HashSet() );
		return createPolicy( policy.duplicateWithOutSub(), alternatives );
	}

	/**
	 * Fills the policy with one ExactlyOne holding an All for each alternative (a list of
	 * assertions).
	 */
	static Policy createPolicy(Policy policy, Collection alternatives)
	{
		// Adds to the given policy and returns that same object; an empty collection still adds
		// one ExactlyOne holding no All.
		ExactlyOne exactlyOne = new ExactlyOne();
		Iterator it = alternatives.iterator();
		while (it.hasNext())
		{
			All all = new All();
			// added through the live list: equal assertions may appear twice in one alternative
			all.getSubComponents().addAll( (Collection) it.next() );
			exactlyOne.getSubComponents().add( all );
		}
		policy.addSubComponent( exactlyOne );
		return policy;
	}

	/**
	 * The alternatives of the component: a collection of lists of assertions.
	 * @param visiting the policies being expanded, so a reference cycle ends instead of looping.
	 */
	Collection getAlternatives(PolicyComponent component, Set visiting)
	{
		switch (component.getComponentType())
		{
		case PolicyComponent.ASSERTION:
			return getAssertionAlternatives( (Assertion) component, visiting );
		case PolicyComponent.EXACTLY_ONE:
		{
			// Union: children with 2 and 3 alternatives give 5, each list kept as it is.
			Collection alternatives = new ArrayList();
			Iterator it = component.getSubComponents().iterator();
			while (it.hasNext())
				alternatives.addAll( getAlternatives( (PolicyComponent) it.next(), visiting ) );
			return alternatives;
		}
		case PolicyComponent.POLICY_REFERENCE:
		{
			Policy referenced = resolve( (PolicyReference) component );
			// A reference that is unknown or already being expanded gives no alternatives, which
			// ends a cycle; inside a cross product that empty result empties the whole product.
			if (null == referenced || visiting.contains( referenced ))
				return new ArrayList();
			// Added before the descent and removed after it, so only the current chain counts; the
			// same policy referenced twice side by side expands both times.
			visiting.add( referenced );
			Collection alternatives = getAlternatives( referenced, visiting );
			visiting.remove( referenced );
			return alternatives;
		}
		case PolicyComponent.ASSERTION_PARAMETER:
			// parameters belong to their assertion, they make no alternative of their own
			return emptyAlternative();
		default:
		{
			// Policy, nested policy and All: every child must hold
			Collection alternatives = emptyAlternative();
			Iterator it = component.getSubComponents().iterator();
			while (it.hasNext())
				alternatives = crossProduct( alternatives, getAlternatives( (PolicyComponent) it.next(), visiting ) );
			return alternatives;
		}
		}
	}

	private Collection getAssertionAlternatives(Assertion assertion, Set visiting)
	{
		// Only the copy is changed below; the original assertion is only read, for its children
		// and its optional flag.
		Assertion normalized = assertion.duplicateWithParameter( false );
		Iterator it = assertion.getSubComponents().iterator();
		while (it.hasNext())
		{
			PolicyComponent sub = (PolicyComponent) it.next();
			// A nested policy is normalized into its own Policy under the copy; its alternatives
			// stay inside the assertion and do not join this level's alternatives.
			if (sub.getComponentType() == PolicyComponent.POLICY || sub.getComponentType() == PolicyComponent.NESTED_POLICY)
			{
				Policy nested = (Policy) sub;
				normalized.addSubComponent( createPolicy( nested.duplicateWithOutSub(), getAlternatives( nested, visiting ) ) );
			}
			else if (sub.getComponentType() == PolicyComponent.POLICY_REFERENCE)
			{
				Policy referenced = resolve( (PolicyReference) sub );
				// A reference under an assertion that is unknown or already being expanded is
				// dropped, so the copy carries nothing for it.
				if (null != referenced && !visiting.contains( referenced ))
				{
					visiting.add( referenced );
					normalized.addSubComponent( createPolicy( referenced.duplicateWithOutSub(), getAlternatives( referenced, visiting ) ) );
					visiting.remove( referenced );
				}
			}
		}

		// Each assertion gives one alternative holding its copy, plus an empty one when optional;
		// an optional assertion next to a required one in an All gives 2 alternatives.
		Collection alternatives = new ArrayList();
		List with = new ArrayList();
		with.add( normalized );
		alternatives.add( with );
		if (assertion.isOptional())
			alternatives.add( new ArrayList() );
		return alternatives;
	}

	/**
	 * The policy of the reference's URI. A local URI ("#id") is also matched against the ids
	 * that end with it, as the map holds them with the base URI in front.
	 */
	private Policy resolve(PolicyReference reference)
	{
		// With no map, as in Merger's normalizer, or no URI, no policy is found.
		if (null == policiesWithId || null == reference.getReferencedPolicyUri())
			return null;
		String uri = reference.getReferencedPolicyUri().toString();
		Policy policy = (Policy) policiesWithId.get( uri );
		// Only local references fall back to the suffix scan, and the first matching key in the
		// map's iteration order is taken.
		if (null == policy && uri.startsWith( "#" ))
		{
			Iterator it = policiesWithId.keySet().iterator();
			while (null == policy && it.hasNext())
			{
				String key = (String) it.next();
				if (key.endsWith( uri ))
					policy = (Policy) policiesWithId.get( key );
			}
		}
		return policy;
	}

	/**
	 * One alternative without assertions: the neutral element of the cross product.
	 */
	static Collection emptyAlternative()
	{
		Collection alternatives = new ArrayList();
		alternatives.add( new ArrayList() );
		return alternatives;
	}

	/**
	 * Every alternative of the first collection joined with every one of the second.
	 */
	static Collection crossProduct(Collection first, Collection second)
	{
		// The result has as many alternatives as the product of the two sizes; an empty side gives
		// an empty result, while emptyAlternative leaves the other side unchanged. For example,
		// [[a],[b]] with [[c]] gives [[a,c],[b,c]].
		Collection result = new ArrayList();
		Iterator it1 = first.iterator();
		while (it1.hasNext())
		{
			List alternative1 = (List) it1.next();
			Iterator it2 = second.iterator();
			while (it2.hasNext())
			{
				// A new list for each pair, so the input alternatives are never changed.
				List joined = new ArrayList( alternative1 );
				joined.addAll( (List) it2.next() );
				result.add( joined );
			}
		}
		return result;
	}
}
