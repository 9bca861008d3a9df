/*
 * Runs the DTO cartridge and checks the generated DTO classes and enums. For classes, it covers
 * which fields become final constructor parameters and which get setters. It also covers how
 * collection and dictionary fields get add, put and has methods, and how virtual fields and types
 * are left out. Other cases are constructors that chain to the base through super and imports
 * rewritten by override-package properties. One test uses a rebound CmnModelHelper to give fields
 * other names. For enumerations, item properties become constructor values, lookup methods and
 * Boolean tests, and an integer stereotype gives a mapped enum.
 */
package org.synedor.common.javax;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Properties;

import com.google.inject.Guice;
import com.google.inject.util.Modules;

import org.eclipse.xtext.xbase.lib.StringExtensions;
import org.junit.jupiter.api.Test;
import org.synedor.common.helper.CmnModelHelper;
import org.synedor.common.java.DtoCartridge;
import org.synedor.core.model.CmnComplexType;
import org.synedor.core.model.CmnEnumeration;
import org.synedor.core.model.CmnField;

class DtoCartridgeTest extends CartridgeTestSupport {

	@Test
	void writesDtoClasses() throws Exception {
		final CmnComplexType customer = customer();
		// The description becomes the class Javadoc, " * A customer.", placed between the imports
		// and the class line.
		customer.setProperty("description", "A customer.");
		// An immutable field is final, goes into the constructor and gets no setter.
		with(customer.addField("name", string), "immutable");
		customer.addField("status", status());
		// A dictionary whose key type is the base type Entity gives Map<Entity, String> and
		// putRank(Entity key, String rank).
		with(customer.addField("ranks", string), "dictionary").setDictionaryKeyType(customer.getBaseType());
		customer.addField("created", timestamp);
		// maxOccurs -1 makes a List with singular addTag, plural addAllTags and hasTags.
		customer.addField("tags", string).setMaxOccurs(-1);
		// A dictionary without a key type uses String keys; addresses gives the singular
		// putAddress.
		with(customer.addField("addresses", string), "dictionary");
		// The virtual field appears nowhere in the DTO, and the virtual type Hidden gets no file.
		with(customer.addField("cache", string), "virtual");
		with(model.add(new CmnComplexType("Hidden")), "virtual");

		apply(DtoCartridge.class, null);

		final String dto = read(JAVA + "dto/Customer.java");
		assertTrue(dto.startsWith("/*\n * Generated code"), dto);
		// Imports come out in this order, with enumeration types taken from the type sub-package
		// of the namespace.
		assertTrue(dto.contains("package org.acme.shop.dto;\n\nimport java.sql.Timestamp;\nimport java.util.ArrayList;\n"
				+ "import java.util.Collection;\nimport java.util.HashMap;\nimport java.util.List;\nimport java.util.Map;\n"
				+ "import org.acme.shop.type.Status;\n\n/**\n * A customer.\n */\npublic class Customer extends Entity {"), dto);
		assertTrue(dto.contains("private final String name;"), dto);
		// The base's immutable oId comes first and goes to super; only the class's own name is
		// assigned here.
		assertTrue(dto.contains("public Customer(String oId, String name) {\n        super(oId);\n        this.name = name;\n    }"), dto);
		assertFalse(dto.contains("setName("), dto);
		assertTrue(dto.contains("public void setStatus(Status status) {"), dto);
		assertTrue(dto.contains("public Timestamp getCreated() {"), dto);
		assertTrue(dto.contains("private List<String> tags;"), dto);
		assertTrue(dto.contains("public void addTag(String tag) {"), dto);
		assertTrue(dto.contains("public void addAllTags(Collection<String> tags) {"), dto);
		assertTrue(dto.contains("public boolean hasTags() {"), dto);
		assertTrue(dto.contains("private Map<String, String> addresses;"), dto);
		assertTrue(dto.contains("public void putAddress(String key, String address) {"), dto);
		assertTrue(dto.contains("public void putAllAddresses(Map<String, String> addresses) {"), dto);
		assertTrue(dto.contains("public void putRank(Entity key, String rank) {"), dto);
		assertTrue(dto.contains("public Map<Entity, String> getRanks() {"), dto);
		assertFalse(dto.contains("cache"), dto);
		assertFalse(Files.exists(out.resolve(JAVA + "dto/Hidden.java")));

		final String base = read(JAVA + "dto/Entity.java");
		// The abstract model type gives an abstract class whose constructor takes its own
		// immutable oId.
		assertTrue(base.contains("public abstract class Entity {"), base);
		assertTrue(base.contains("public Entity(String oId) {\n        this.oId = oId;"), base);
	}

	@Test
	void immutableContainerHasNoSettersAndKeepsCollectionsOutOfTheConstructor() throws Exception {
		// On an immutable container every DTO field counts as immutable, so no setters are
		// written.
		final CmnComplexType point = with(model.add(new CmnComplexType("Point")), "immutable");
		point.addField("label", string);
		point.addField("created", timestamp);
		// maxOccurs 5 is above one, so tags is a collection: it is neither final nor in the
		// constructor, but it gets addTag.
		point.addField("tags", string).setMaxOccurs(5);

		apply(DtoCartridge.class, null);

		final String dto = read(JAVA + "dto/Point.java");
		assertTrue(dto.contains("private final String label;"), dto);
		assertTrue(dto.contains("private List<String> tags;"), dto);
		// The constructor takes only label and created, and with no base there is no super call.
		assertTrue(dto.contains("public Point(String label, Timestamp created) {"), dto);
		assertFalse(dto.contains("super("), dto);
		assertFalse(dto.contains("public void set"), dto);
		assertTrue(dto.contains("public void addTag(String tag) {"), dto);
	}

	@Test
	void superCallTakesEveryAncestorsImmutableFieldsAndVirtualBasesAreNotExtended() throws Exception {
		final CmnComplexType customer = customer();
		with(customer.addField("name", string), "immutable");
		// Vip extends Customer, which extends Entity, so its super call carries oId from Entity
		// and name from Customer.
		final CmnComplexType vip = model.add(new CmnComplexType("Vip"));
		vip.setBaseType(customer);
		with(vip.addField("level", string), "immutable");
		// A virtual type is not extended: A gets a plain class line.
		final CmnComplexType named = with(model.add(new CmnComplexType("Named")), "virtual");
		final CmnComplexType tagged = model.add(new CmnComplexType("Tagged"));
		tagged.addField("tag", string);
		final CmnComplexType a = model.add(new CmnComplexType("A"));
		a.setBaseType(named);
		final CmnComplexType b = model.add(new CmnComplexType("B"));
		// Tagged has no immutable fields, so B's constructor takes only its own code and makes no
		// super call.
		b.setBaseType(tagged);
		with(b.addField("code", string), "immutable");

		apply(DtoCartridge.class, null);

		assertTrue(read(JAVA + "dto/Vip.java").contains("public Vip(String oId, String name, String level) {\n"
				+ "        super(oId, name);\n        this.level = level;\n    }"));
		assertTrue(read(JAVA + "dto/A.java").contains("public class A {"));
		final String dto = read(JAVA + "dto/B.java");
		assertTrue(dto.contains("public class B extends Tagged {"), dto);
		assertTrue(dto.contains("public B(String code) {\n        this.code = code;"), dto);
	}

	@Test
	void constructorAssignsImmutableFieldsUnderTheirDtoName() throws Exception {
		with(customer().addField("name", string), "immutable");
		// Only the DTO field name is overridden; constructor parameters keep javaName, so the
		// field is theName while the parameter stays name.
		final CmnModelHelper dtoNaming = new CmnModelHelper() {
			@Override
			public String javaDtoFieldName(final CmnField field) {
				return "the" + StringExtensions.toFirstUpper(field.getName());
			}
		};

		// Modules.override replaces the helper binding of InjectedSetting, so the cartridge and
		// its generators get the subclass.
		Guice.createInjector(Modules.override(new InjectedSetting(getClass().getClassLoader()))
				.with(binder -> binder.bind(CmnModelHelper.class).toInstance(dtoNaming)))
				.getInstance(DtoCartridge.class).apply(model, outlets(), null);

		final String dto = read(JAVA + "dto/Customer.java");
		assertTrue(dto.contains("private final String theName;"), dto);
		// oId keeps its own name in the super call, since only name is asserted as renamed.
		assertTrue(dto.contains("public Customer(String oId, String name) {\n        super(oId);\n        this.theName = name;\n    }"), dto);
	}

	@Test
	void overridePackagePropertiesRewriteImports() throws Exception {
		customer().addField("status", status());
		final Properties properties = new Properties();
		// The enumeration import org.acme.shop.type.Status is rewritten to com.other.types.Status;
		// the unrelated key has no effect.
		properties.setProperty("override-package.org.acme.shop.type", "com.other.types");
		properties.setProperty("unrelated", "x");

		apply(DtoCartridge.class, properties);

		final String dto = read(JAVA + "dto/Customer.java");
		assertTrue(dto.contains("import com.other.types.Status;"), dto);
		assertFalse(dto.contains("import org.acme.shop.type.Status;"), dto);
	}

	@Test
	void writesEnumClasses() throws Exception {
		final CmnEnumeration status = status();
		status.addItem("CLOSED");
		// Every item has a string code, so the enum gets a forCode lookup.
		status.getEnumItems().get(0).setProperty("code", "A");
		status.getEnumItems().get(1).setProperty("code", "B");
		status.getEnumItems().get(2).setProperty("code", "C");
		// The open values are Booleans, giving isOpenTrue and isOpenFalse but no forOpen lookup.
		status.getEnumItems().get(0).setProperty("open", true);
		status.getEnumItems().get(1).setProperty("open", true);
		status.getEnumItems().get(2).setProperty("open", false);
		// rank is set only on the first item, so the other items pass null, the field is an
		// Integer and there is no forRank.
		status.getEnumItems().get(0).setProperty("rank", 1);
		final CmnEnumeration priority = model.add(new CmnEnumeration("Priority"));
		// The integer stereotype makes the enum a MappedEnum keyed by each item's value, with a
		// switch that maps 2 back to HIGH.
		priority.getStereotypes().add("integer");
		priority.addItem("LOW").setProperty("value", 1);
		priority.addItem("HIGH").setProperty("value", 2);
		// An enumeration whose items have no properties is written as a bare list of constants.
		model.add(new CmnEnumeration("Plain")).addItem("ONLY");

		apply(DtoCartridge.class, null);

		final String plain = read(JAVA + "type/Status.java");
		assertTrue(plain.contains("package org.acme.shop.type;"), plain);
		assertTrue(plain.contains("public enum Status {\n    \n    ACTIVE(\"A\", Boolean.TRUE, 1),\n"
				+ "    BLOCKED(\"B\", Boolean.TRUE, null),\n    CLOSED(\"C\", Boolean.FALSE, null);"), plain);
		assertTrue(plain.contains("private final Integer rank;"), plain);
		assertTrue(plain.contains("Status(final String code, final Boolean open, final Integer rank) {"), plain);
		assertTrue(plain.contains("public boolean isOpenTrue() {"), plain);
		assertTrue(plain.contains("public boolean isOpenFalse() {"), plain);
		assertTrue(plain.contains("public static Status forCode(String code) {"), plain);
		assertFalse(plain.contains("forOpen"), plain);
		assertFalse(plain.contains("forRank"), plain);
		assertTrue(read(JAVA + "type/Plain.java").contains("public enum Plain {\n    \n    ONLY;\n"));

		final String mapped = read(JAVA + "type/Priority.java");
		assertTrue(mapped.contains("import org.iworkz.common.enumeration.MappedEnum;"), mapped);
		assertTrue(mapped.contains("public enum Priority implements MappedEnum<Priority, Integer> {"), mapped);
		assertTrue(mapped.contains("LOW(1),\n    HIGH(2);"), mapped);
		assertTrue(mapped.contains("case 2: return HIGH;"), mapped);
	}
}
