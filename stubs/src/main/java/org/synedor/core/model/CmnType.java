/* Stand-in for the generator core that loads the cartridges: a plain data class, not the real core. */
package org.synedor.core.model;

public class CmnType extends CmnObject {
	private CmnType baseType;
	private Boolean abstractType = Boolean.FALSE;

	public CmnType(String name) {
		super(name);
	}

	public CmnType getBaseType() {
		return baseType;
	}

	public void setBaseType(CmnType baseType) {
		this.baseType = baseType;
	}

	public Boolean getAbstract() {
		return abstractType;
	}

	public void setAbstract(Boolean abstractType) {
		this.abstractType = abstractType;
	}
}
