/*
 * Calls the Java generators and naming strategies directly, without a cartridge, and checks their
 * output. An interface is built from signatures collected on a ClassGeneratorContext. A class is
 * built for a field container, both under its derived name and under an explicit package and class
 * name. The naming strategies' results are checked for complex types, enumerations, simple types
 * and fields, and a final test checks which ClassGeneratorHelper the injector supplies.
 */
package org.synedor.common.javax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.google.inject.Key;

import org.junit.jupiter.api.Test;
import org.synedor.common.java.ClassGeneratorContext;
import org.synedor.common.java.JavaTypeStrategy;
import org.synedor.common.java.Strategy;
import org.synedor.common.java.generator.ClassGeneratorHelper;
import org.synedor.common.java.generator.ComplexTypeClassGenerator;
import org.synedor.common.java.generator.InterfaceGenerator;
import org.synedor.core.facility.Outlet;
import org.synedor.core.model.CmnComplexType;
import org.synedor.core.model.CmnModel;

class GeneratorsTest extends CartridgeTestSupport {

	@Test
	void writesInterfaceFromCollectedSignatures() throws Exception {
		final ClassGeneratorContext<CmnComplexType> context = new ClassGeneratorContext<>(customer(), new Outlet(out), null);
		// The second argument lists the imports that the signature needs, and they are expected to
		// appear as import lines in the interface.
		context.addToInterface("List<String> names()", List.of("java.util.List"));
		context.addToInterface("void clear()");
		// The same signature is added twice, but the expected text has clear() only once, so the
		// collected signatures must drop duplicates.
		context.addToInterface("void clear()");
		// The qualified name sets both the package line and the file path
		// org/acme/shop/api/Names.java.
		context.getIfCtx().setQualifiedInterfaceName("org.acme.shop.api.Names");

		injector.getInstance(InterfaceGenerator.class).generateClass(context.getIfCtx());

		final String names = read("org/acme/shop/api/Names.java");
		// Each member is expected to be preceded by a line of four spaces, and another such line
		// is expected before the closing brace.
		assertTrue(names.contains("package org.acme.shop.api;\n\nimport java.util.List;\n\npublic interface Names {\n"
				+ "    \n    List<String> names();\n    \n    void clear();\n    \n}"), names);
	}

	@Test
	void writesClassForFieldContainer() throws Exception {
		// Point carries the immutable stereotype. The checks expect the single-valued label to be
		// final and the list-valued tags not to be.
		final CmnComplexType point = with(model.add(new CmnComplexType("Point")), "immutable");
		point.addField("label", string);
		point.addField("tags", string).setMaxOccurs(-1);

		// The anonymous Key subclass keeps the full generic type, so Guice can look up the binding
		// for ComplexTypeClassGenerator<CmnComplexType>.
		final ComplexTypeClassGenerator<CmnComplexType> generator = injector.getInstance(new Key<ComplexTypeClassGenerator<CmnComplexType>>() {});
		generator.generateClass(new ClassGeneratorContext<>(point, new Outlet(out), null));
		// The package and class name given here replace the ones derived from the model, giving
		// org/acme/view/PointView.java.
		generator.generateClass("org.acme.view", "PointView", null, new ClassGeneratorContext<>(point, new Outlet(out), null));

		final String dto = read("org/acme/shop/Point.java");
		assertTrue(dto.contains("package org.acme.shop;\n\nimport java.util.List;\n\npublic class Point {"), dto);
		assertTrue(dto.contains("private final String label;"), dto);
		assertTrue(dto.contains("private List<String> tags;"), dto);
		assertTrue(dto.contains("public String getLabel() {"), dto);
		assertTrue(dto.contains("public List<String> getTags() {"), dto);
		assertTrue(read("org/acme/view/PointView.java").contains("package org.acme.view;\n\nimport java.util.List;\n\npublic class PointView {"));
	}

	@Test
	void namingStrategies() {
		final CmnComplexType item = model.add(new CmnComplexType("OrderItem"));
		final JavaTypeStrategy javaTypes = new JavaTypeStrategy();
		// Complex types are expected to land in a dto sub-package and the status type in a type
		// sub-package. The timestamp type maps to java.sql.Timestamp and the string type stays
		// plain String.
		assertEquals("org.acme.shop.dto.OrderItem", javaTypes.apply(item));
		assertEquals("org.acme.shop.type.Status", javaTypes.apply(status()));
		assertEquals("java.sql.Timestamp", javaTypes.apply(timestamp));
		assertEquals("String", javaTypes.apply(string));
		final CmnModel plain = new CmnModel("org.acme.plain");
		// With skipDtoPostfix set on the model, the dto sub-package is dropped and the lower-case
		// name point is expected to come out as Point.
		plain.setProperty("skipDtoPostfix", "true");
		assertEquals("org.acme.plain.Point", javaTypes.apply(plain.add(new CmnComplexType("point"))));

		// The field name's first letter is expected to be lowered. For a complex type this
		// strategy is expected to give NONAME.
		assertEquals("firstName", new Strategy().apply(item.addField("FirstName", string)));
		assertEquals("NONAME", new Strategy().apply(item));

		assertEquals("order_item", new org.synedor.common.java.TableNameStrategy().apply(item));
		// The strategies from both packages are expected to map OrderItem to order_item. The one
		// in this package returns null for a simple type.
		assertEquals("order_item", new TableNameStrategy().apply(item));
		assertNull(new TableNameStrategy().apply(string));
	}

	@Test
	void injectedSettingBindsInjectedClassGeneratorHelper() {
		assertInstanceOf(InjectedClassGeneratorHelper.class, injector.getInstance(ClassGeneratorHelper.class));
	}
}
