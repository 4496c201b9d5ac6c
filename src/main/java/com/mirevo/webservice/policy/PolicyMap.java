/*
 * Keeps policy subjects in six scope maps and answers effective-policy queries by merging the
 * policies of all subjects stored under one key. Each scope map stores and looks up a key built
 * from the caller's key with the scope's own handler set, so equality and hashing follow the
 * scope, not the factory that created the key. The input and output message maps use the operation
 * handler. All merging goes through the one shared Merger, which merges within each subject and
 * then across subjects. Instances come only from createAttachments.
 */
package com.mirevo.webservice.policy;

import com.mirevo.webservice.policy.processor.Merger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Holds the policies attached to the subjects of a WSDL document, one scope map for each kind of
 * subject: service, endpoint, operation, input, output and fault message. Each scope map keys the
 * policy subjects by PolicyMapKey; the key handler of the scope decides which parts of the key
 * count (a service key compares the service only, an operation key service, endpoint and
 * operation, and so on). The effective policy of a key merges the policies of all its subjects.
 */
public final class PolicyMap
{
	/**
	 * The kinds of policy subjects.
	 */
	public enum ScopeType
	{
		SERVICE, ENDPOINT, OPERATION, INPUT_MESSAGE, OUTPUT_MESSAGE, FAULT_MESSAGE
	}

	/**
	 * Null-tolerant equality shared by every handler; two null parts count as equal.
	 */
	private static boolean same(Object o1, Object o2)
	{
		return null == o1 ? null == o2 : o1.equals( o2 );
	}

	/**
	 * Null parts hash to 0, which keeps every hash consistent with same.
	 */
	private static int hash(Object o)
	{
		return null == o ? 0 : o.hashCode();
	}

	/**
	 * Compares and hashes the service only, so keys that differ only in endpoint or operation
	 * share one service entry.
	 */
	private static final PolicyMapKeyHandler serviceKeyHandler = new PolicyMapKeyHandler()
	{
		public boolean areEqual(PolicyMapKey key1, PolicyMapKey key2)
		{
			return same( key1.getService(), key2.getService() );
		}

		public int generateHashCode(PolicyMapKey key)
		{
			return hash( key.getService() );
		}
	};

	private static final PolicyMapKeyHandler endpointKeyHandler = new PolicyMapKeyHandler()
	{
		public boolean areEqual(PolicyMapKey key1, PolicyMapKey key2)
		{
			return same( key1.getService(), key2.getService() ) && same( key1.getEndpoint(), key2.getEndpoint() );
		}

		public int generateHashCode(PolicyMapKey key)
		{
			// The usual 31-multiplier chain: service hash 5 and endpoint hash 7 give 31*5+7 = 162.
			return 31 * hash( key.getService() ) + hash( key.getEndpoint() );
		}
	};

	private static final PolicyMapKeyHandler operationKeyHandler = new PolicyMapKeyHandler()
	{
		public boolean areEqual(PolicyMapKey key1, PolicyMapKey key2)
		{
			return same( key1.getService(), key2.getService() ) && same( key1.getEndpoint(), key2.getEndpoint() )
					&& same( key1.getOperation(), key2.getOperation() );
		}

		public int generateHashCode(PolicyMapKey key)
		{
			// One more step of the chain: hashes 5, 7 and 2 give 31*162+2 = 5024.
			return 31 * (31 * hash( key.getService() ) + hash( key.getEndpoint() )) + hash( key.getOperation() );
		}
	};

	/**
	 * The only handler that also compares the fault message; other scopes ignore that part.
	 */
	private static final PolicyMapKeyHandler faultMessageHandler = new PolicyMapKeyHandler()
	{
		public boolean areEqual(PolicyMapKey key1, PolicyMapKey key2)
		{
			return same( key1.getService(), key2.getService() ) && same( key1.getEndpoint(), key2.getEndpoint() )
					&& same( key1.getOperation(), key2.getOperation() )
					&& same( key1.getFaultMessage(), key2.getFaultMessage() );
		}

		public int generateHashCode(PolicyMapKey key)
		{
			// Adds the fault to the same chain, so keys equal under areEqual always get equal
			// hashes.
			return 31 * (31 * (31 * hash( key.getService() ) + hash( key.getEndpoint() )) + hash( key.getOperation() ))
					+ hash( key.getFaultMessage() );
		}
	};

	/**
	 * The subjects of one scope, by key. Keys are stored as copies carrying the scope's handler.
	 */
	private static final class ScopeMap
	{
		/**
		 * LinkedHashMap keeps keys in first-put order, which getAllKeys and toString report.
		 */
		private final Map subjects = new LinkedHashMap();
		private final PolicyMapKeyHandler handler;
		private final Merger merger;

		ScopeMap(Merger merger, PolicyMapKeyHandler handler)
		{
			this.merger = merger;
			this.handler = handler;
		}

		/**
		 * setHandler is called on the new key, not on the caller's, so one key object can be
		 * passed to any scope.
		 */
		private PolicyMapKey localCopy(PolicyMapKey key)
		{
			PolicyMapKey copy = new PolicyMapKey( key );
			copy.setHandler( handler );
			return copy;
		}

		/**
		 * Subjects whose keys are equal under this scope's handler share one list in put order;
		 * putting the same subject twice lists it twice.
		 */
		void putSubject(PolicyMapKey key, PolicySubject subject)
		{
			PolicyMapKey localKey = localCopy( key );
			List list = (List) subjects.get( localKey );
			if (null == list)
			{
				list = new LinkedList();
				subjects.put( localKey, list );
			}
			list.add( subject );
		}

		/**
		 * Null when no subject has the key.
		 */
		Policy getEffectivePolicy(PolicyMapKey key) throws PolicyException
		{
			// A null key is refused with a PolicyException before any lookup.
			if (null == key)
				throw new PolicyException( "The policy map key must not be null." );
			// The lookup key gets the same handler as the stored keys, so matching follows this
			// scope's rules whatever handler the caller's key had.
			List list = (List) subjects.get( localCopy( key ) );
			if (null == list)
				return null;
			Collection policies = new ArrayList();
			Iterator it = list.iterator();
			while (it.hasNext())
			{
				// Each subject first merges its own policies; a subject whose result is null is
				// left out.
				Policy policy = ((PolicySubject) it.next()).getEffectivePolicy( merger );
				if (null != policy)
					policies.add( policy );
			}
			// One policy comes back unchanged; when every subject gave null, the merger gets an
			// empty collection and the result is null, the same as for a key with no subjects.
			return merger.merge( policies );
		}

		Collection getAllKeys()
		{
			// A new list, so callers may change it without touching the map; its entries are the
			// stored keys carrying this scope's handler.
			return new ArrayList( subjects.keySet() );
		}

		public String toString()
		{
			return subjects.keySet().toString();
		}
	}

	/**
	 * Every scope map shares this one Merger instance.
	 */
	private final Merger merger = Merger.getMerger();
	private final ScopeMap serviceMap = new ScopeMap( merger, serviceKeyHandler );
	private final ScopeMap endpointMap = new ScopeMap( merger, endpointKeyHandler );
	private final ScopeMap operationMap = new ScopeMap( merger, operationKeyHandler );
	/**
	 * Input and output message keys compare like operation keys, since those scopes add no key
	 * part of their own.
	 */
	private final ScopeMap inputMessageMap = new ScopeMap( merger, operationKeyHandler );
	private final ScopeMap outputMessageMap = new ScopeMap( merger, operationKeyHandler );
	private final ScopeMap faultMessageMap = new ScopeMap( merger, faultMessageHandler );

	private PolicyMap()
	{
	}

	/**
	 * Creates an empty policy map.
	 */
	public static PolicyMap createAttachments()
	{
		return new PolicyMap();
	}

	private ScopeMap getScopeMap(ScopeType scopeType)
	{
		switch (scopeType)
		{
		case SERVICE:
			return serviceMap;
		case ENDPOINT:
			return endpointMap;
		case OPERATION:
			return operationMap;
		case INPUT_MESSAGE:
			return inputMessageMap;
		case OUTPUT_MESSAGE:
			return outputMessageMap;
		// FAULT_MESSAGE reaches the default branch; a null scopeType throws NullPointerException
		// at the switch.
		default:
			return faultMessageMap;
		}
	}

	/**
	 * Attaches the subject to the key in the scope. Several subjects may share one key; their
	 * policies are merged into the key's effective policy.
	 */
	public void putSubject(ScopeType scopeType, PolicyMapKey key, PolicySubject subject)
	{
		getScopeMap( scopeType ).putSubject( key, subject );
	}

	public Policy getServiceEffectivePolicy(PolicyMapKey key) throws PolicyException
	{
		return serviceMap.getEffectivePolicy( key );
	}

	public Policy getEndpointEffectivePolicy(PolicyMapKey key) throws PolicyException
	{
		return endpointMap.getEffectivePolicy( key );
	}

	public Policy getOperationEffectivePolicy(PolicyMapKey key) throws PolicyException
	{
		return operationMap.getEffectivePolicy( key );
	}

	public Policy getInputMessageEffectivePolicy(PolicyMapKey key) throws PolicyException
	{
		return inputMessageMap.getEffectivePolicy( key );
	}

	public Policy getOutputMessageEffectivePolicy(PolicyMapKey key) throws PolicyException
	{
		return outputMessageMap.getEffectivePolicy( key );
	}

	public Policy getFaultMessageEffectivePolicy(PolicyMapKey key) throws PolicyException
	{
		return faultMessageMap.getEffectivePolicy( key );
	}

	public Collection<PolicyMapKey> getAllServiceScopeKeys()
	{
		return serviceMap.getAllKeys();
	}

	public Collection<PolicyMapKey> getAllEndpointScopeKeys()
	{
		return endpointMap.getAllKeys();
	}

	public Collection<PolicyMapKey> getAllOperationScopeKeys()
	{
		return operationMap.getAllKeys();
	}

	public Collection<PolicyMapKey> getAllInputMessageScopeKeys()
	{
		return inputMessageMap.getAllKeys();
	}

	public Collection<PolicyMapKey> getAllOutputMessageScopeKeys()
	{
		return outputMessageMap.getAllKeys();
	}

	public Collection<PolicyMapKey> getAllFaultMessageScopeKeys()
	{
		return faultMessageMap.getAllKeys();
	}

	public static PolicyMapKey createWsdlServiceScopeKey(QName service)
	{
		// The factories fill unused parts with null and set their scope's handler; the scope maps
		// replace that handler with their own on every put and lookup.
		return new PolicyMapKey( service, null, null, serviceKeyHandler );
	}

	public static PolicyMapKey createWsdlEndpointScopeKey(QName service, QName port)
	{
		return new PolicyMapKey( service, port, null, endpointKeyHandler );
	}

	public static PolicyMapKey createWsdlOperationScopeKey(QName service, QName port, QName operation)
	{
		return new PolicyMapKey( service, port, operation, operationKeyHandler );
	}

	public static PolicyMapKey createWsdlInputOutputMessageScopeKey(QName service, QName port, QName operation)
	{
		// Built the same way as an operation key, since message scopes compare service, endpoint
		// and operation only.
		return new PolicyMapKey( service, port, operation, operationKeyHandler );
	}

	public static PolicyMapKey createWsdlFaultMessageScopeKey(QName service, QName port, QName operation, QName fault)
	{
		// The only factory that sets a fault part, through the five-argument constructor.
		return new PolicyMapKey( service, port, operation, fault, faultMessageHandler );
	}

	public String toString()
	{
		return "PolicyMap(service=" + serviceMap + ", endpoint=" + endpointMap + ", operation=" + operationMap
				+ ", input=" + inputMessageMap + ", output=" + outputMessageMap + ", fault=" + faultMessageMap + ")";
	}
}
