/* Stand-in for the generator core that loads the cartridges: a plain data class, not the real core. */
package org.synedor.core.model;

import java.util.ArrayList;
import java.util.List;

public class CmnComplexType extends CmnFieldContainer {
	private final List<CmnOperation> operations = new ArrayList<>();

	public CmnComplexType(String name) {
		super(name);
	}

	public List<CmnOperation> getOperations() {
		return operations;
	}

	public CmnOperation addOperation(String name) {
		CmnOperation operation = new CmnOperation(name);
		operations.add(operation);
		return operation;
	}
}
