/*
 * Runs the generator end to end outside any host. It builds a shop model in memory, gets each of
 * the three cartridges from a Guice injector and applies them one after another to the same model.
 * Two named outlets under one output folder receive the files. The program then prints the path of
 * every regular file below that folder, in sorted order.
 */
package org.synedor.example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import com.google.inject.Guice;
import com.google.inject.Injector;

import org.synedor.common.java.DtoCartridge;
import org.synedor.common.javax.DaoCartridge;
import org.synedor.common.javax.FactoryCartridge;
import org.synedor.common.javax.InjectedSetting;
import org.synedor.core.facility.AbstractCartridge;
import org.synedor.core.facility.Outlet;
import org.synedor.core.facility.Outlets;
import org.synedor.core.model.CmnComplexType;
import org.synedor.core.model.CmnEnumeration;
import org.synedor.core.model.CmnField;
import org.synedor.core.model.CmnModel;
import org.synedor.core.model.CmnOperation;
import org.synedor.core.model.CmnType;

/**
 * Does the host's part: builds a small shop model, maps the outlets to folders under the output
 * folder (first argument, target/example-output by default) and applies the three cartridges.
 */
public class Example {

	public static void main(final String[] args) throws IOException {
		// A relative default is resolved against the working directory.
		final Path output = Path.of(args.length > 0 ? args[0] : "target/example-output");
		// Taking the cartridges from this injector, rather than constructing them, lets their
		// dependencies be injected.
		final Injector injector = Guice.createInjector(new InjectedSetting(Example.class.getClassLoader()));
		final Outlets outlets = new Outlets();
		// These names must match the outlet names the cartridges look up.
		outlets.put("generatedJavaSource", new Outlet(output.resolve("java")));
		outlets.put("liquibaseConfiguration", new Outlet(output.resolve("liquibase")));
		final CmnModel model = createModel();
		for (final Class<? extends AbstractCartridge> cartridge : List.of(DtoCartridge.class, DaoCartridge.class, FactoryCartridge.class)) {
			// Each cartridge receives the same model and its own empty Properties.
			injector.getInstance(cartridge).apply(model, outlets, new Properties());
		}
		// Files.walk keeps directory handles open until the stream is closed, hence the
		// try-with-resources block. It throws if no cartridge created the output folder.
		try (Stream<Path> files = Files.walk(output)) {
			// Directories are filtered out, and sorting gives the same listing on every run.
			files.filter(Files::isRegularFile).sorted().forEach(System.out::println);
		}
	}

	public static CmnModel createModel() {
		final CmnModel model = new CmnModel("org.synedor.demo.shop");
		// These types are not added to the model, so they are only referenced by fields. Of the
		// three, only Integer carries a javaType property.
		final CmnType string = new CmnType("string");
		final CmnType integer = new CmnType("Integer");
		integer.setProperty("javaType", "java.lang.Integer");
		final CmnType timestamp = new CmnType("Timestamp");

		final CmnEnumeration status = model.add(new CmnEnumeration("PurchaseStatus"));
		status.addItem("OPEN").setProperty("code", "O");
		status.addItem("SHIPPED").setProperty("code", "S");
		status.addItem("DONE").setProperty("code", "D");
		// Every status item gets a boolean closed property, and it is true only for DONE.
		status.getEnumItems().forEach(item -> item.setProperty("closed", item.getName().equals("DONE")));

		final CmnEnumeration priority = model.add(new CmnEnumeration("Priority"));
		// Priority carries the integer stereotype, and its items carry the numeric values 1 and 2
		// instead of code strings.
		priority.getStereotypes().add("integer");
		priority.addItem("LOW").setProperty("value", 1);
		priority.addItem("HIGH").setProperty("value", 2);

		final CmnComplexType entity = model.add(new CmnComplexType("Entity"));
		// Entity is abstract and is the base type of Purchase, so Purchase inherits the required,
		// immutable oId of at most 36 characters and the created timestamp.
		entity.setAbstract(true);
		final CmnField oId = entity.addField("oId", string);
		oId.getStereotypes().add("immutable");
		oId.setMinOccurs(1);
		oId.setProperty("maxLength", 36);
		entity.addField("created", timestamp);

		final CmnComplexType purchase = model.add(new CmnComplexType("Purchase"));
		purchase.setBaseType(entity);
		purchase.setProperty("description", "A purchase of a customer.");
		// auditAble is stored as the string "true", not as a Boolean.
		purchase.setProperty("auditAble", "true");
		final CmnField number = purchase.addField("number", string);
		number.getStereotypes().add("immutable");
		number.setMinOccurs(1);
		number.setProperty("maxLength", 20);
		final CmnField statusField = purchase.addField("status", status);
		purchase.addField("priority", priority);
		purchase.addField("quantity", integer);
		purchase.addField("shipped", timestamp);
		// A maxOccurs of -1 makes notes unbounded.
		purchase.addField("notes", string).setMaxOccurs(-1);
		// attributes is marked as a dictionary, but no key type is set, so getDictionaryKeyType
		// returns null.
		purchase.addField("attributes", string).getStereotypes().add("dictionary");

		// Each of these operations takes its only parameter from a field: number for findOneBy and
		// updateWhere, and status for findBy and idsBy.
		purchase.addOperation("findOneBy").addParameter(null, null, number);
		purchase.addOperation("findBy").addParameter(null, null, statusField);
		purchase.addOperation("idsBy").addParameter(null, null, statusField);
		purchase.addOperation("updateWhere").addParameter(null, null, number);
		final CmnOperation findOpen = purchase.addOperation("findOpen");
		// findOpen has no parameters. Its only content is the statement text stored under the null
		// key.
		findOpen.getStatements().put(null, "=> where status = OPEN;");
		return model;
	}
}
