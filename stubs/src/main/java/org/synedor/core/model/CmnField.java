/* Stand-in for the generator core that loads the cartridges: a plain data class, not the real core. */
package org.synedor.core.model;

/**
 * A field is a CmnObject so that a naming strategy's apply(CmnObject) can take it. maxOccurs is 1
 * unless set; -1 means unbounded.
 */
public class CmnField extends CmnObject {
	private CmnType type;
	private CmnType dictionaryKeyType;
	private Integer minOccurs;
	private int maxOccurs = 1;

	public CmnField(String name, CmnType type) {
		super(name);
		this.type = type;
	}

	public CmnType getType() {
		return type;
	}

	public CmnType getDictionaryKeyType() {
		return dictionaryKeyType;
	}

	public void setDictionaryKeyType(CmnType dictionaryKeyType) {
		this.dictionaryKeyType = dictionaryKeyType;
	}

	public Integer getMinOccurs() {
		return minOccurs;
	}

	public void setMinOccurs(Integer minOccurs) {
		this.minOccurs = minOccurs;
	}

	public int getMaxOccurs() {
		return maxOccurs;
	}

	public void setMaxOccurs(int maxOccurs) {
		this.maxOccurs = maxOccurs;
	}
}
