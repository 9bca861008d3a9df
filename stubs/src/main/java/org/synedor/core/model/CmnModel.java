/* Stand-in for the generator core that loads the cartridges: a plain data class, not the real core. */
package org.synedor.core.model;

import java.util.ArrayList;
import java.util.List;

/** A model is named by its namespace. */
public class CmnModel extends CmnObject {
	private final List<CmnObject> modelElements = new ArrayList<>();
	private String layer;

	public CmnModel(String namespace) {
		super(namespace);
	}

	public String getNamespace() {
		return getName();
	}

	public String getLayer() {
		return layer;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public List<CmnObject> getModelElements() {
		return modelElements;
	}

	public <T extends CmnObject> T add(T element) {
		element.setModel(this);
		modelElements.add(element);
		return element;
	}
}
