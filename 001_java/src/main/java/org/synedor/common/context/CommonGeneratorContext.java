package org.synedor.common.context;

import java.util.Properties;

import org.synedor.core.facility.Outlet;

/**
 * State shared by all generator contexts: the outlet files go to and the generator properties.
 */
public class CommonGeneratorContext {
	private final Outlet defaultOutlet;
	private final Properties properties;

	public CommonGeneratorContext(final Outlet defaultOutlet, final Properties properties) {
		this.defaultOutlet = defaultOutlet;
		this.properties = properties;
	}

	public Outlet getDefaultOutlet() {
		return defaultOutlet;
	}

	/**
	 * The same Properties object is returned, so a caller's changes are seen by every user of this
	 * context.
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * No source tag, so files go straight into the outlet; subclasses may name a sub-folder.
	 */
	public String getSourceTag() {
		return null;
	}
}
