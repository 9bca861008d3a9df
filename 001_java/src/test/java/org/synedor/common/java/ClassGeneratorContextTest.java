/*
 * Checks the class generator context in three ways. It turns qualified names, plain or generic,
 * into local names while collecting only the imports those names need. Override-package properties
 * rewrite imported names. Dependencies registered during generation come out as injected fields of
 * the generated class. JUnit makes a new test instance per test, so the customer and context
 * fields start empty in each test, while imports pile up across calls within one test.
 */
package org.synedor.common.java;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;
import java.util.Set;

import com.google.inject.Guice;

import org.junit.jupiter.api.Test;
import org.synedor.common.CommonSetting;
import org.synedor.common.java.generator.ClassGenerator;
import org.synedor.core.model.CmnComplexType;
import org.synedor.core.model.CmnModel;

class ClassGeneratorContextTest {
	private final CmnComplexType customer = new CmnModel("org.acme.shop").add(new CmnComplexType("Customer"));
	/**
	 * The third argument is null, so there are no properties; the second test shows that
	 * postProcessImport then leaves every name unchanged.
	 */
	private final ClassGeneratorContext<CmnComplexType> context = new ClassGeneratorContext<>(customer, null, null);

	@Test
	void localisesTypesAndImportsOnlyWhatIsNeeded() {
		// With the package set to the model namespace, types from that same package need no
		// import, so Address is shortened but never added to the import set.
		context.setPackageName("org.acme.shop");

		assertEquals("Address", context.toLocalType("org.acme.shop.Address"));
		// Only java.lang itself is left unimported: Integer is shortened without an import, while
		// java.lang.reflect.Field on the next line is imported.
		assertEquals("Integer", context.toLocalType("java.lang.Integer"));
		assertEquals("Field", context.toLocalType("java.lang.reflect.Field"));
		assertEquals("int", context.toLocalType("int"));
		// Each type argument is localised and imported on its own, and arguments are rejoined with
		// ", ". This call adds java.util.Map and org.acme.sales.Order; String adds nothing.
		assertEquals("Map<String, Order>", context.toLocalTypeWithGeneric("java.util.Map<java.lang.String,org.acme.sales.Order>"));
		assertEquals("Collection", context.toLocalTypeWithGeneric("java.util.Collection"));
		// Nested arguments are handled recursively down to Collection<Order>, adding
		// java.util.Collection to the imports.
		assertEquals("Map<String, Map<Integer, Collection<Order>>>", context.toLocalTypeWithGeneric(
				"java.util.Map<java.lang.String, java.util.Map<java.lang.Integer,java.util.Collection<org.acme.sales.Order>>>"));
		// A generic name is split into its outer type and argument, so both java.util.List and
		// org.acme.sales.Item are imported; true means the import was taken.
		assertTrue(context.addImport("java.util.List<org.acme.sales.Item>"));
		// An interface type is also recorded in the interface context, as the last assertion
		// checks.
		assertEquals("Item", context.toLocalInterfaceType("org.acme.sales.Item"));

		// Exactly six names: no java.lang type, nothing from org.acme.shop and no primitive.
		assertEquals(Set.of("java.lang.reflect.Field", "java.util.Map", "org.acme.sales.Order", "java.util.Collection",
				"java.util.List", "org.acme.sales.Item"), context.getImports());
		assertEquals(Set.of("org.acme.sales.Item"), context.getIfCtx().getImports());
	}

	@Test
	void overridePackageRewritesTheFirstMatchingPrefix() {
		final Properties properties = new Properties();
		// The org.acme.sales prefix is replaced, so org.acme.sales.Order becomes
		// com.other.sales.Order.
		properties.setProperty("override-package.org.acme.sales", "com.other.sales");
		// A key starting "package." is not an override rule, so org.acme.shop.Address keeps its
		// name.
		properties.setProperty("package.org.acme.shop", "com.ignored");
		final ClassGeneratorContext<CmnComplexType> withOverrides = new ClassGeneratorContext<>(customer, null, properties);

		assertEquals("com.other.sales.Order", withOverrides.postProcessImport("org.acme.sales.Order"));
		assertEquals("org.acme.shop.Address", withOverrides.postProcessImport("org.acme.shop.Address"));
		assertEquals("org.acme.sales.Order", context.postProcessImport("org.acme.sales.Order"));
	}

	@Test
	void dependencyInstancesBecomeInjectedFields() {
		// An anonymous subclass hooks into addClassDependencies so the test can work with the
		// context while the class content is built.
		final ClassGenerator<CmnComplexType, ClassGeneratorContext<CmnComplexType>> generator = new ClassGenerator<>() {
			@Override
			public void addClassDependencies(final CmnComplexType type, final ClassGeneratorContext<CmnComplexType> it) {
				// The dependency instance name is the simple name with a lower-case first letter;
				// the call also registers PriceService as a dependency, as the imports below show.
				assertEquals("priceService", it.toLocalDependencyInstance("org.acme.service.PriceService"));
				it.addDependency("org.acme.service.TaxService");
			}
		};
		// The generator was made with new, so its injected members are filled here from the
		// CommonSetting binding before it can generate.
		Guice.createInjector(new CommonSetting(getClass().getClassLoader())).injectMembers(generator);
		context.setPackageName("org.acme.shop");
		context.setClassName("Customer");

		// Package and class name must be set above, since they appear in the output checked next.
		final String content = generator.generateClassFileContent(customer, context).toString();

		// The @Inject annotation brings in jakarta.inject.Inject, listed before the two dependency
		// imports.
		assertTrue(content.contains("import jakarta.inject.Inject;\nimport org.acme.service.PriceService;\nimport org.acme.service.TaxService;"), content);
		// Each dependency becomes a private @Inject field named like its instance name, in the
		// order the dependencies were added.
		assertTrue(content.contains("public class Customer {\n\t\n\t@Inject\n\tprivate PriceService priceService;\n\t\n\t@Inject\n\tprivate TaxService taxService;"), content);
	}
}
