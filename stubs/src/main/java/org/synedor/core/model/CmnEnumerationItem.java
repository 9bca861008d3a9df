/* Stand-in for the generator core that loads the cartridges: a plain data class, not the real core. */
package org.synedor.core.model;

public class CmnEnumerationItem extends CmnElement {
	public CmnEnumerationItem(String name) {
		super(name);
	}
}
