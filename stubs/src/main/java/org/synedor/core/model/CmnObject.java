/* Stand-in for the generator core that loads the cartridges: a plain data class, not the real core. */
package org.synedor.core.model;

public class CmnObject extends CmnElement {
	private CmnModel model;

	public CmnObject(String name) {
		super(name);
	}

	public CmnModel getModel() {
		return model;
	}

	public void setModel(CmnModel model) {
		this.model = model;
	}
}
