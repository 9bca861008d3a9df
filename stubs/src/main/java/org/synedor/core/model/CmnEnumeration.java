/* Stand-in for the generator core that loads the cartridges: a plain data class, not the real core. */
package org.synedor.core.model;

import java.util.ArrayList;
import java.util.List;

public class CmnEnumeration extends CmnType {
	private final List<CmnEnumerationItem> enumItems = new ArrayList<>();

	public CmnEnumeration(String name) {
		super(name);
	}

	public List<CmnEnumerationItem> getEnumItems() {
		return enumItems;
	}

	public CmnEnumerationItem addItem(String name) {
		CmnEnumerationItem item = new CmnEnumerationItem(name);
		enumItems.add(item);
		return item;
	}
}
