/*
 * Stand-in for the PLM server's modeler session. It works on its own copy of the Context's document
 * connections: commitSession makes them the Context's, closeSession drops what was not committed.
 */
package com.lanvebex.vplm.modeler;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import matrix.db.Context;

public class PLMCoreModelerSession {
	public final Context context;
	/** This session's document connections, each [reference PLMID, document PLMID]. */
	public Set<List<String>> links;

	private PLMCoreModelerSession(Context context) {
		this.context = context;
	}

	public static PLMCoreModelerSession getPLMCoreModelerSessionFromContext(Context context) {
		return new PLMCoreModelerSession(context);
	}

	public void openSession() {
		links = new LinkedHashSet<List<String>>(context.links);
	}

	public void commitSession(boolean option) {
		context.links = new LinkedHashSet<List<String>>(links);
	}

	public void closeSession(boolean option) {
		links = null;
	}

	/** Creates the named modeler class, bound to this session. */
	public Object getModeler(String className) throws Exception {
		return Class.forName(className).getConstructor(PLMCoreModelerSession.class).newInstance(this);
	}

	/** A part is a reference entity; any other object is a plain entity. */
	public IPLMxCoreAccess getVPLMAccess() {
		return plmid -> {
			Map<String, String> object = context.objects.get(context.m1ids.get(plmid));
			if (object == null) {
				return new PLMxJResultSet();
			}
			return new PLMxJResultSet("Part".equals(object.get("type")) ? new PLMxReferenceEntity(plmid) : new PLMxEntityDef(plmid));
		};
	}
}
