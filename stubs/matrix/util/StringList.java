/* Stand-in for the PLM server's matrix.util.StringList: a list of strings. */
package matrix.util;

import java.util.ArrayList;

public class StringList extends ArrayList<String> {
	public StringList() {
	}

	public StringList(int capacity) {
		super(capacity);
	}

	public void addElement(String value) {
		add(value);
	}
}
