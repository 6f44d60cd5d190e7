/* Stand-in for the PLM server's query result: rows of entities, read with next(). */
package com.lanvebex.vplm.data;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

public class PLMxJResultSet {
	private final PLMxEntityDef[] rows;
	private int row = -1;

	public PLMxJResultSet(PLMxEntityDef... rows) {
		this.rows = rows;
	}

	public boolean next() {
		return ++row < rows.length;
	}

	public PLMxEntityDef extractEntityFromRow() {
		return rows[row];
	}
}
