/*
 * Stores the settings of one bursting schema as named properties of a report object and serves
 * them through both bursting interfaces, returning itself as its own recipient schema. String
 * vectors are turned into arrays, and an empty mapping column is reported as null. Recipient key
 * columns are paired by index into identifier objects. The user, group and role settings are
 * wrapped in views that read the properties each time they are called. A single property index
 * map, built once and shared by all instances, lists the properties in constructor order after the
 * parent's.
 */
package jet.report.bursting;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;

/**
 * A bursting schema of a report: the data sets that are split by recipient, the recipient query
 * that maps bursting key values to recipients, and where each recipient's result goes (mail, FTP,
 * disk, version system, or the server's user, group and role folders). It is kept as a child of
 * the report and named by its instance name.
 */
public class JetRptBurstingSchema extends JetRptObject implements BurstingSchema, BurstingRecipientSchema
{
	/**
	 * Names of the data sets split per recipient, returned as an array by getBurstingDataSetNames.
	 */
	public JetVector burstingDataSets;
	/**
	 * Names of the data sets given unsplit to every recipient, returned by getSharedDataSetNames.
	 */
	public JetVector sharedDataSets;
	public JetBoolean selectedDefaultly;

	// Key columns and recipient columns are parallel lists: index i of both is one identifier.
	public JetVector burstingKeyColumns;
	public JetVector recipientColumns;

	/**
	 * The data source and query that map bursting key values to recipients.
	 */
	public JetString recipientDatasourceName;
	public JetString recipientQueryName;
	/**
	 * Column names for each delivery channel; an empty string is returned as null by mapping().
	 */
	public JetString recipientMappingDisk;
	public JetString recipientMappingFTP;
	public JetString recipientMappingMail;
	public JetString recipientMappingServerVersionSystem;

	/**
	 * Group recipients: the mapping column, the mail flag and the private folder settings, passed
	 * together to serverInformation; the role and user blocks below follow the same pattern.
	 */
	public JetString recipientMappingGroup;
	public JetBoolean userMailGroup;
	public JetBoolean usePrivateFolderGroup;
	public JetString privateFolderGroup;

	public JetString recipientMappingRole;
	public JetBoolean userMailRole;
	public JetBoolean usePrivateFolderRole;
	public JetString privateFolderRole;

	public JetString recipientMappingUser;
	public JetBoolean userMailUser;
	public JetBoolean usePrivateFolderUser;
	public JetString privateFolderUser;

	public JetRptBurstingSchema()
	{
		// Each property name given here is also a key in getIndecialMap, so renaming one means
		// changing it there too.
		burstingDataSets = new JetVector(this, "BurstingDataSets");
		sharedDataSets = new JetVector(this, "SharedDataSets");
		selectedDefaultly = new JetBoolean(this, "SelectedDefaultly", false);
		burstingKeyColumns = new JetVector(this, "BurstingKeyColumns");
		recipientColumns = new JetVector(this, "RecipientColumns");
		recipientDatasourceName = new JetString(this, "RecipientDatasourceName");
		recipientQueryName = new JetString(this, "RecipientQueryName");
		recipientMappingDisk = new JetString(this, "RecipientMappingDisk");
		recipientMappingFTP = new JetString(this, "RecipientMappingFTP");
		recipientMappingMail = new JetString(this, "RecipientMappingMail");
		recipientMappingServerVersionSystem = new JetString(this, "RecipientMappingServerVersionSystem");
		recipientMappingGroup = new JetString(this, "RecipientMappingGroup");
		userMailGroup = new JetBoolean(this, "UserMailGroup", false);
		usePrivateFolderGroup = new JetBoolean(this, "UsePrivateFolderGroup", false);
		privateFolderGroup = new JetString(this, "PrivateFolderGroup");
		recipientMappingRole = new JetString(this, "RecipientMappingRole");
		userMailRole = new JetBoolean(this, "UserMailRole", false);
		usePrivateFolderRole = new JetBoolean(this, "UsePrivateFolderRole", false);
		privateFolderRole = new JetString(this, "PrivateFolderRole");
		recipientMappingUser = new JetString(this, "RecipientMappingUser");
		userMailUser = new JetBoolean(this, "UserMailUser", false);
		usePrivateFolderUser = new JetBoolean(this, "UsePrivateFolderUser", false);
		privateFolderUser = new JetString(this, "PrivateFolderUser");
	}

	public String getName()
	{
		// The schema's name is its instance name.
		return getInstNameDirectly();
	}

	public void setName(String name)
	{
		setInstNameDirectly(name);
	}

	public String[] getBurstingDataSetNames()
	{
		// A null vector gives an empty array; every element must be a String or the cast in
		// toStrings fails.
		return toStrings(burstingDataSets.get());
	}

	public String[] getSharedDataSetNames()
	{
		return toStrings(sharedDataSets.get());
	}

	public BurstingRecipientSchema getBurstingRecipientSchema()
	{
		// Returning this means both interfaces read and write the same properties.
		return this;
	}

	public boolean isSelectedDefaultly()
	{
		return selectedDefaultly.get();
	}

	public void setSelectedDefaultly(boolean selectedDefaultly)
	{
		this.selectedDefaultly.set(selectedDefaultly);
	}

	public String getDatasourceName()
	{
		return recipientDatasourceName.get();
	}

	public String getQueryName()
	{
		return recipientQueryName.get();
	}

	/**
	 * One identifier for each bursting key column, paired with the recipient column at the same
	 * index.
	 */
	public RecipientMappingIdentifier[] getRecipientMappingIdentifiers()
	{
		Vector keys = burstingKeyColumns.get();
		Vector recipients = recipientColumns.get();
		// The count comes from the key columns alone. For example, keys [A, B] with recipients [X]
		// give (A, X) and (B, null), and extra recipient entries are ignored.
		int count = keys == null ? 0 : keys.size();
		RecipientMappingIdentifier[] ids = new RecipientMappingIdentifier[count];
		for (int i = 0; i < count; i++)
		{
			// Values are captured when this method runs, so later edits to the vectors do not
			// change identifiers already returned.
			final String key = (String) keys.get(i);
			final String recipient = (recipients != null && i < recipients.size()) ? (String) recipients.get(i) : null;
			ids[i] = new RecipientMappingIdentifier()
			{
				public String getBurstingKeyColumn()
				{
					return key;
				}

				public String getRecipientColumn()
				{
					return recipient;
				}
			};
		}
		return ids;
	}

	public String getRecipientMappingMail()
	{
		return mapping(recipientMappingMail);
	}

	public String getRecipientMappingFTP()
	{
		return mapping(recipientMappingFTP);
	}

	public String getRecipientMappingDisk()
	{
		return mapping(recipientMappingDisk);
	}

	public String getRecipientMappingServerVersionSystem()
	{
		return mapping(recipientMappingServerVersionSystem);
	}

	/**
	 * A recipient mapping's column, or null when none is set.
	 */
	private static String mapping(JetString mapping)
	{
		// Both null and "" give null, so callers test only for null.
		String m = mapping.get();
		return m == null || m.length() == 0 ? null : m;
	}

	public BurstingRecipientServerInformation getRecipientServerInformationUser()
	{
		return serverInformation(recipientMappingUser, userMailUser, usePrivateFolderUser, privateFolderUser);
	}

	public BurstingRecipientServerInformation getRecipientServerInformationGroup()
	{
		return serverInformation(recipientMappingGroup, userMailGroup, usePrivateFolderGroup, privateFolderGroup);
	}

	public BurstingRecipientServerInformation getRecipientServerInformationRole()
	{
		return serverInformation(recipientMappingRole, userMailRole, usePrivateFolderRole, privateFolderRole);
	}

	/**
	 * The server information of one kind of recipient, read from the schema's current values. A
	 * kind with no recipient mapping has none.
	 */
	private BurstingRecipientServerInformation serverInformation(final JetString mapping, final JetBoolean userMail,
			final JetBoolean usePrivateFolder, final JetString privateFolder)
	{
		// The mapping is checked only here. The returned view reads all four properties on every
		// call, so later changes show through, including a mapping cleared afterwards.
		String m = mapping.get();
		if (m == null || m.length() == 0)
			return null;
		return new BurstingRecipientServerInformation()
		{
			public String getRecipientMapping()
			{
				return mapping.get();
			}

			public boolean isUserMail()
			{
				return userMail.get();
			}

			public String getPrivateFolder()
			{
				return privateFolder.get();
			}

			public boolean isUsePrivateFolder()
			{
				return usePrivateFolder.get();
			}
		};
	}

	private static String[] toStrings(Vector v)
	{
		if (v == null)
			return new String[0];
		String[] names = new String[v.size()];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = (String) v.get(i);
		}
		return names;
	}

	public String getInstancePrefix()
	{
		return "BurstingSchema";
	}

	/**
	 * Static, so it is built by the first call on any instance and then shared by all instances.
	 */
	private static HashMap indecialCache = null;

	public HashMap getIndecialMap()
	{
		if (indecialCache == null)
		{
			synchronized (getClass())
			{
				if (indecialCache == null)
				{
					HashMap map = new HashMap();
					HashMap superCache = super.getIndecialMap();
					map.putAll(superCache);
					// Twenty-three indices follow the parent's in constructor order; for example,
					// with 30 parent entries BurstingDataSets gets 30 and PrivateFolderUser gets
					// 52.
					int indecial = superCache.size();
					map.put("BurstingDataSets", new Integer(indecial++));
					map.put("SharedDataSets", new Integer(indecial++));
					map.put("SelectedDefaultly", new Integer(indecial++));
					map.put("BurstingKeyColumns", new Integer(indecial++));
					map.put("RecipientColumns", new Integer(indecial++));
					map.put("RecipientDatasourceName", new Integer(indecial++));
					map.put("RecipientQueryName", new Integer(indecial++));
					map.put("RecipientMappingDisk", new Integer(indecial++));
					map.put("RecipientMappingFTP", new Integer(indecial++));
					map.put("RecipientMappingMail", new Integer(indecial++));
					map.put("RecipientMappingServerVersionSystem", new Integer(indecial++));
					map.put("RecipientMappingGroup", new Integer(indecial++));
					map.put("UserMailGroup", new Integer(indecial++));
					map.put("UsePrivateFolderGroup", new Integer(indecial++));
					map.put("PrivateFolderGroup", new Integer(indecial++));
					map.put("RecipientMappingRole", new Integer(indecial++));
					map.put("UserMailRole", new Integer(indecial++));
					map.put("UsePrivateFolderRole", new Integer(indecial++));
					map.put("PrivateFolderRole", new Integer(indecial++));
					map.put("RecipientMappingUser", new Integer(indecial++));
					map.put("UserMailUser", new Integer(indecial++));
					map.put("UsePrivateFolderUser", new Integer(indecial++));
					map.put("PrivateFolderUser", new Integer(indecial++));
					indecialCache = map;
				}
			}
		}
		return indecialCache;
	}
}
