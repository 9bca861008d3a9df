/*
 * Checks the source text that FactoryCartridge writes for a small model, by searching it for
 * expected pieces. The first test covers the builder classes, including how a timestamp field and
 * a list field are copied. The second covers the model-wide factory class written under a layer
 * folder. The checks depend on the exact spacing the generator produces.
 */
package org.synedor.common.javax;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.synedor.core.model.CmnComplexType;

class FactoryCartridgeTest extends CartridgeTestSupport {

	@Test
	void writesBuilders() throws Exception {
		final CmnComplexType customer = customer();
		// A timestamp field is expected to be wrapped by unmodifiableTimestamp in the subclass's
		// setter, while the base EntityBuilder must not use it at all.
		customer.addField("created", timestamp);
		// A maxOccurs of -1 makes the field a List<String>, which the setter is expected to store
		// as given, without wrapping.
		customer.addField("tags", string).setMaxOccurs(-1);

		apply(FactoryCartridge.class, null);

		final String base = read(JAVA + "factory/EntityBuilder.java");
		// T is the concrete builder type, so each setter can return getThis() typed as the
		// subclass and calls can be chained.
		assertTrue(base.contains("public abstract class EntityBuilder<T extends EntityBuilder<T>> {"), base);
		assertTrue(base.contains("private final Entity entity;"), base);
		// Generated bodies are indented with four spaces and then a tab, so any change to the
		// template's whitespace makes these contains checks fail.
		assertTrue(base.contains("public EntityBuilder(Entity entity) {\n    \tthis.entity = entity;\n    }"), base);
		assertFalse(base.contains("unmodifiableTimestamp"), base);

		final String builder = read(JAVA + "factory/CustomerBuilder.java");
		assertTrue(builder.contains("package org.acme.shop.factory;"), builder);
		assertTrue(builder.contains("import static org.synedor.demo.common.access.AccessUtil.unmodifiableTimestamp;"), builder);
		assertTrue(builder.contains("public class CustomerBuilder<T extends CustomerBuilder<T>> extends EntityBuilder<T> {"), builder);
		assertTrue(builder.contains("public CustomerBuilder(Customer customer) {\n    \tsuper(customer);\n    }"), builder);
		assertTrue(builder.contains("public T created(Timestamp created) {\n    \tthis.created = unmodifiableTimestamp(created);\n    \treturn getThis();"), builder);
		assertTrue(builder.contains("public T tags(List<String> tags) {\n    \tthis.tags = tags;"), builder);
		// The subclass build() is expected to cast the object that super.build() returns and then
		// set each collected field on it, in the order the fields were added.
		assertTrue(builder.contains("public Customer build() {\n    \tCustomer customer = (Customer)super.build();\n"
				+ "    \tcustomer.setCreated(created);\n    \tcustomer.setTags(tags);\n    \treturn customer;"), builder);
	}

	@Test
	void writesModelFactory() throws Exception {
		customer();
		model.add(new CmnComplexType("OrderItem"));
		status();
		// Setting the layer to "api" is expected to put the factory one folder deeper, which is
		// why the path below is spelled out rather than built from JAVA.
		model.setLayer("api");

		apply(FactoryCartridge.class, null);

		final String factory = read("java/api/org/acme/shop/factory/ShopFactory.java");
		// Customer and OrderItem are expected to be imported from the dto package in this order.
		assertTrue(factory.contains("import org.acme.shop.dto.Customer;\nimport org.acme.shop.dto.OrderItem;"), factory);
		assertTrue(factory.contains("@Singleton\npublic class ShopFactory {"), factory);
		assertTrue(factory.contains("public Customer createCustomer() {\n    \treturn new Customer();\n    }"), factory);
		// The expected generic signature has no space between the closing bracket and the return
		// type, matching the generated text exactly.
		assertTrue(factory.contains("public <T extends OrderItemBuilder<T>>OrderItemBuilder<T> orderItemBuilder() {\n"
				+ "    \treturn new OrderItemBuilder<T>(createOrderItem());"), factory);
		// Neither Entity nor Status may appear anywhere in the factory, not even as an import.
		assertFalse(factory.contains("Entity"), factory);
		assertFalse(factory.contains("Status"), factory);
	}
}
