/* Stand-in for the generator core that loads the cartridges: a plain data class, not the real core. */
package org.synedor.core.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Statements are keyed by tag; the untagged statement has the tag null. */
public class CmnOperation extends CmnElement {
	private final List<CmnOperationParameter> parameters = new ArrayList<>();
	private final Map<String, String> statements = new LinkedHashMap<>();
	private CmnType returnType;

	public CmnOperation(String name) {
		super(name);
	}

	public List<CmnOperationParameter> getParameters() {
		return parameters;
	}

	public CmnOperationParameter addParameter(String name, CmnType type, CmnField referencedField) {
		CmnOperationParameter parameter = new CmnOperationParameter(name, type, referencedField);
		parameters.add(parameter);
		return parameter;
	}

	public CmnType getReturnType() {
		return returnType;
	}

	public void setReturnType(CmnType returnType) {
		this.returnType = returnType;
	}

	public Map<String, String> getStatements() {
		return statements;
	}

	public String getStatement(String tag) {
		return statements.get(tag);
	}
}
