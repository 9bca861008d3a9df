/* Stand-in for the generator core that loads the cartridges: a plain data class, not the real core. */
package org.synedor.core.model;

import java.util.ArrayList;
import java.util.List;

public class CmnFieldContainer extends CmnType {
	private final List<CmnField> fields = new ArrayList<>();

	public CmnFieldContainer(String name) {
		super(name);
	}

	public List<CmnField> getFields() {
		return fields;
	}

	public CmnField addField(String name, CmnType type) {
		CmnField field = new CmnField(name, type);
		fields.add(field);
		return field;
	}
}
