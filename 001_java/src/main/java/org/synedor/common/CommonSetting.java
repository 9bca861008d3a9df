package org.synedor.common;

import com.google.inject.AbstractModule;

/**
 * Base bindings of the cartridges: the class loader of the project being generated.
 */
public class CommonSetting extends AbstractModule {
	private final ClassLoader projectClassLoader;

	public CommonSetting(final ClassLoader projectClassLoader) {
		this.projectClassLoader = projectClassLoader;
	}

	@Override
	public void configure() {
		// Generators that load classes of the project being generated get this loader injected by
		// the ClassLoader type.
		bind(ClassLoader.class).toInstance(projectClassLoader);
	}
}
