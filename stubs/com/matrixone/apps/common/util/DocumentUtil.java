/* Stand-in for the PLM server's com.matrixone.apps.common.util.DocumentUtil: records checked-in files on their objects. */
package com.matrixone.apps.common.util;

import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class DocumentUtil {
	/**
	 * Records each file name under its format on its object, in that store; false when an object does
	 * not exist or an item has no file name. Several files of one format are kept comma-separated.
	 */
	public static boolean checkinUpdate(Context context, StringList objectIds, String store, StringList formats, StringList fileNames, String jobReceipt, StringList isCheckIns, StringList isVersions, boolean update) {
		for (int i = 0; i < objectIds.size(); i++) {
			Map<String, String> object = context.objects.get(objectIds.get(i));
			if (object == null || fileNames.get(i) == null || fileNames.get(i).isEmpty()) {
				return false;
			}
			String select = "format[" + formats.get(i) + "].file.name";
			String names = object.get(select);
			object.put(select, names == null ? fileNames.get(i) : names + "," + fileNames.get(i));
			object.put("format[" + formats.get(i) + "].file.store", store);
		}
		return true;
	}
}
