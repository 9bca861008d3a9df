/* Stand-in for the generator core that loads the cartridges: a plain data class, not the real core. */
package org.synedor.core.model;

public class CmnProperty {
	private final Object value;

	public CmnProperty(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
