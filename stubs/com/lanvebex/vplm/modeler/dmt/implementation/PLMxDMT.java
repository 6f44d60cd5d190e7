/* Stand-in for the PLM server's document modeler: works on the document connections of its session. */
package com.lanvebex.vplm.modeler.dmt.implementation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.dmt.interfaces.IDMTOperations;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import matrix.db.Context;

public class PLMxDMT implements IDMTOperations {
	private final PLMCoreModelerSession session;

	public PLMxDMT(PLMCoreModelerSession session) {
		this.session = session;
	}

	public String[] convertM1ID2PLMID(List<String> m1ids) {
		String[] plmids = new String[m1ids.size()];
		for (int i = 0; i < plmids.length; i++) {
			Map<String, String> object = session.context.objects.get(m1ids.get(i));
			plmids[i] = object == null ? null : object.get("plmid");
		}
		return plmids;
	}

	public String[] convertPLMID2M1ID(List<String> plmids) {
		String[] m1ids = new String[plmids.size()];
		for (int i = 0; i < m1ids.length; i++) {
			m1ids[i] = session.context.m1ids.get(plmids.get(i));
		}
		return m1ids;
	}

	public List<String> getPointedDocsExp(Context context, PLMxEntityDef entity, String filter) {
		return linked(0, entity.getPLMID());
	}

	public List<String> getPointedDocsExp(Context context, PLMxEntityDef entity, String filter, Map<String, Object> options) {
		return getPointedDocsExp(context, entity, filter);
	}

	public PLMxConnectionEntity attachDocToReferenceExp(Context context, PLMxReferenceEntity reference, String docPlmid, boolean option) {
		if (!session.context.m1ids.containsKey(docPlmid)) {
			return null;
		}
		session.links.add(Arrays.asList(reference.getPLMID(), docPlmid));
		return new PLMxConnectionEntity();
	}

	public int detachDocFromReference(Context context, PLMxReferenceEntity reference, String docPlmid) {
		return detachDocFromReference(reference, docPlmid);
	}

	public int detachDocFromReference(PLMxReferenceEntity reference, String docPlmid) {
		return session.links.remove(Arrays.asList(reference.getPLMID(), docPlmid)) ? 0 : 1;
	}

	public List<String> getDocConnectionsToReference(String docPlmid) {
		return linked(1, docPlmid);
	}

	/** The other ends of the session's connections whose end at that index is that PLMID. */
	private List<String> linked(int end, String plmid) {
		List<String> others = new ArrayList<String>();
		for (List<String> link : session.links) {
			if (link.get(end).equals(plmid)) {
				others.add(link.get(1 - end));
			}
		}
		return others;
	}
}
