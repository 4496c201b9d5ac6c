/*
 * Turns a bursting recipient schema into parallel arrays of type code, result column index and
 * resource name, then turns each record into one Recipient per configured entry. The constructor
 * collects the entries in a fixed order: disk, FTP, mail and version mappings, then the group,
 * role and user server blocks. Each column name is resolved once against the relation metadata, so
 * createRecipient only indexes into the record. The constructor must therefore succeed before any
 * record is read.
 */
package jet.dataengine.api;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbChar;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;

public class RecipientCreator {
	/**
	 * These are parallel arrays with one slot per entry: type code, 0-based column index, and
	 * resource name (null for non-folder kinds).
	 */
	int[] types;
	int[] columnIndex;
	String[] privateFolders;
	
	public RecipientCreator(IRelationData relationData,BurstingRecipientSchema reBs) throws DSException {
		List typeList = new ArrayList();
		List columnNameList = new ArrayList();
		List privateFolderList = new ArrayList();
		
		// The order of these checks is the order of recipients in every array createRecipient
		// returns.
		String mappingName = reBs.getRecipientMappingDisk();
		if(mappingName != null) {
			typeList.add(new Integer(Recipient.DISK));
			columnNameList.add(mappingName);
			privateFolderList.add(null);
		}
		
		mappingName = reBs.getRecipientMappingFTP();
		if(mappingName != null) {
			typeList.add(new Integer(Recipient.FTP));	
			columnNameList.add(mappingName);	
			privateFolderList.add(null);
		}
		
		mappingName = reBs.getRecipientMappingMail();
		if(mappingName != null) {
			typeList.add(new Integer(Recipient.MAIL));
			columnNameList.add(mappingName);
			privateFolderList.add(null);
		}
		
		mappingName = reBs.getRecipientMappingServerVersionSystem();
		if(mappingName != null) {
			typeList.add(new Integer(Recipient.VERSION));			
			columnNameList.add(mappingName);	
			privateFolderList.add(null);
		}
		
		// A server block uses one mapping column for both of its entries, so enabling mail and
		// private folder yields two recipients read from the same cell.
		BurstingRecipientServerInformation groupInfo = reBs.getRecipientServerInformationGroup();
		if(groupInfo != null) {
			mappingName = groupInfo.getRecipientMapping();
			if(groupInfo.isUserMail()) {
				typeList.add(new Integer(Recipient.GROUP_MAIL));
				columnNameList.add(mappingName);
				privateFolderList.add(null);
			}
			
			if(groupInfo.isUsePrivateFolder()) {
				typeList.add(new Integer(Recipient.GROUP_PRIVATE_FOLDER));
				columnNameList.add(mappingName);
				privateFolderList.add(groupInfo.getPrivateFolder());		
			}
		}	
		
		BurstingRecipientServerInformation roleInfo = reBs.getRecipientServerInformationRole();
		if(roleInfo != null) {
			mappingName = roleInfo.getRecipientMapping();
			if(roleInfo.isUserMail()) {
				typeList.add(new Integer(Recipient.ROLE_MAIL));
				columnNameList.add(mappingName);
				privateFolderList.add(null);		
			}
			
			if(roleInfo.isUsePrivateFolder()) {
				typeList.add(new Integer(Recipient.ROLE_PRIVATE_FOLDER));
				columnNameList.add(mappingName);
				privateFolderList.add(roleInfo.getPrivateFolder());
			}
		}			
	
		BurstingRecipientServerInformation userInfo = reBs.getRecipientServerInformationUser();
		if(userInfo != null) {
			mappingName = userInfo.getRecipientMapping();
			if(userInfo.isUserMail()) {
				typeList.add(new Integer(Recipient.USER_MAIL));
				columnNameList.add(mappingName);
				privateFolderList.add(null);
			}
			
			if(userInfo.isUsePrivateFolder()) {
				typeList.add(new Integer(Recipient.USER_PRIVATE_FOLDER));
				columnNameList.add(mappingName);
				privateFolderList.add(userInfo.getPrivateFolder());	
			}
		}			
		

		// The three lists always grew together, so all arrays share one length.
		types = new int[typeList.size()];
		for(int i=0;i < types.length; i++) {
			types[i] = ((Integer)typeList.get(i)).intValue();
		}
		
		String[] columns = new String[columnNameList.size()];
		columnNameList.toArray(columns);
		privateFolders = new String[privateFolderList.size()];
		privateFolderList.toArray(privateFolders);
		
		JRelationMetaData metaData = relationData.getMetaData();
		
		columnIndex = new int[columns.length];
		
		// Names match case-insensitively. Metadata columns are 1-based while the stored index is
		// 0-based, so the second column stores 1.
		for(int i = 0; i < columns.length ; i ++) {
			boolean find = false;
			for(int j = 0, colNum = metaData.getColumnCount();j < colNum; j ++) {
				String columnName = metaData.getColumnName(j + 1);
				if(columnName.equalsIgnoreCase(columns[i])) {
					columnIndex[i] = j;
					find = true;
					break;
				}
			}	
			if(!find) {
				// An unmatched name stops construction and puts the name in the message; when
				// names repeat, the first match wins.
				throw new RuntimeException(columns[i] + " not found");
			}
		}
		
	}
	
	public Recipient[] createRecipient(JRecord record) {
		Recipient[] recipients = new Recipient[types.length]; 
		for(int i = 0; i < types.length; i ++) {
			// The cell is cast to DbChar and its value read directly, so each mapped column must
			// hold character data.
			String typeVal = ((DbChar)record.getCell(columnIndex[i])).value; 
			String serverResourceName = privateFolders[i];
			recipients[i] = new Recipient(types[i],typeVal,serverResourceName);
		}
		return recipients;
	}
}
