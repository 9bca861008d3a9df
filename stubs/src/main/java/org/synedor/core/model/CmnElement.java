/* Stand-in for the generator core that loads the cartridges: a plain data class, not the real core. */
package org.synedor.core.model;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CmnElement {
	private final String name;
	private final Map<String, CmnProperty> properties = new LinkedHashMap<>();
	private final Set<String> stereotypes = new LinkedHashSet<>();

	public CmnElement(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public CmnProperty getProperty(String propertyName) {
		return properties.get(propertyName);
	}

	public Set<Map.Entry<String, CmnProperty>> getProperties() {
		return properties.entrySet();
	}

	public String getString(String propertyName) {
		CmnProperty property = getProperty(propertyName);
		return property == null || property.getValue() == null ? null : property.getValue().toString();
	}

	public void setProperty(String propertyName, Object value) {
		properties.put(propertyName, new CmnProperty(value));
	}

	public Set<String> getStereotypes() {
		return stereotypes;
	}
}
