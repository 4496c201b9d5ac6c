/*
 * Bundles the grant, group, role and cascade settings for one group-model index.
 */
package jet.dataengine.api.group.pls;

import jet.dataengine.api.DSException;

public class PLSInfo
{
	private int groupModelIdx = -1;

	private PLSGrant grant = null;
	
	private PLSCascade cascade = null;
	
	private PLSGroup group = null;
	
	private PLSRole role = null;

	/**
	 * Fields are set first and then checked: at least one of grant, group or role is required,
	 * else 4157, and a cascade is required, else 4158.
	 */
	public PLSInfo(int grModelIdx, PLSGrant grant, PLSGroup group, PLSRole role, PLSCascade cascade)
			throws DSException
	{
		this.groupModelIdx = grModelIdx;

		this.grant = grant;

		this.cascade = cascade;

		this.group = group;

		this.role = role;

		if (grant == null && group == null && role == null)
		{
			throw new DSException(4157);
		}

		if (cascade == null)
		{
			throw new DSException(4158);
		}
	}

	public int getGroupModelIdx()
	{
		return this.groupModelIdx;
	}

	public PLSGrant getPLSGrant()
	{
		return this.grant;
	}

	public PLSGroup getPLSGroup()
	{
		return this.group;
	}

	public PLSRole getPLSRole()
	{
		return this.role;
	}

	public PLSCascade getPLSCascade()
	{
		return this.cascade;
	}
}
