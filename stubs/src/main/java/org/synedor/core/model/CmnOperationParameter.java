/* Stand-in for the generator core that loads the cartridges: a plain data class, not the real core. */
package org.synedor.core.model;

/** The name and the type may be null; callers then use the referenced field's. */
public class CmnOperationParameter extends CmnElement {
	private final CmnType type;
	private final CmnField referencedField;

	public CmnOperationParameter(String name, CmnType type, CmnField referencedField) {
		super(name);
		this.type = type;
		this.referencedField = referencedField;
	}

	public CmnType getType() {
		return type;
	}

	public CmnField getReferencedField() {
		return referencedField;
	}
}
