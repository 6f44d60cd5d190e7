/* Stand-in for the PLM server's com.matrixone.apps.common.Document: creates documents and their versions in the Context. */
package com.matrixone.apps.common;

import java.util.Map;

import matrix.db.Context;

public class Document extends CommonDocument {
	/**
	 * Creates the document and sets its id on this object. The parent, relationship and direction are
	 * not read: the callers give none.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void createAndConnect(Context context, String type, String name, String revision, String policy, String description, String store, String title, String language, String parentId, String relationship, String isFrom, Map attributeMap) {
		Map<String, String> document = context.addObject(type, name, policy);
		document.put("description", description);
		document.put("attribute[Title]", title);
		document.put("attribute[Language]", language);
		putAttributes(document, attributeMap);
		objectId = document.get("id");
	}

	/** Creates a version of policy "Version" for that file, connected from this document by "Active Version". */
	@SuppressWarnings("rawtypes")
	public String createVersion(Context context, String description, String fileName, Map attributeMap) throws Exception {
		Map<String, String> version = context.addObject(getInfo(context, "type"), getInfo(context, "name"), "Version");
		version.put("description", description);
		version.put("attribute[Title]", fileName);
		putAttributes(version, attributeMap);
		version.put("to[Active Version].from.id", objectId);
		return version.get("id");
	}

	@SuppressWarnings("rawtypes")
	private static void putAttributes(Map<String, String> object, Map attributeMap) {
		if (attributeMap != null) {
			for (Object key : attributeMap.keySet()) {
				object.put("attribute[" + key + "]", (String) attributeMap.get(key));
			}
		}
	}
}
