/* Stand-in for the PLM server's com.matrixone.apps.domain.util.MqlUtil: runs the MQL "notice" command. */
package com.matrixone.apps.domain.util;

import matrix.db.Context;

public class MqlUtil {
	/** Substitutes $1, $2, ... with args; "notice" hands its message to the user on standard error. */
	public static String mqlCommand(Context context, String command, String[] args) throws Exception {
		for (int i = args.length; i > 0; i--) {
			command = command.replace("$" + i, args[i - 1]);
		}
		// Throws for any command but notice, where the server's MqlUtil runs any MQL command.
		if (!command.startsWith("notice ")) {
			throw new Exception("Unknown MQL command: " + command);
		}
		System.err.println(command.substring("notice ".length()).trim());
		return "";
	}
}
