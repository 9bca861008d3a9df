/*
 * Runs whole cartridges for the test classes that extend it: a test builds model elements, applies
 * a cartridge obtained from the injector, and then reads the files it wrote under the temporary
 * folder. Shared fixtures give a base Entity type, a Customer extending it and a two-item Status
 * enumeration.
 */
package org.synedor.common.javax;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import com.google.inject.Guice;
import com.google.inject.Injector;

import org.junit.jupiter.api.io.TempDir;
import org.synedor.core.facility.AbstractCartridge;
import org.synedor.core.facility.Outlet;
import org.synedor.core.facility.Outlets;
import org.synedor.core.model.CmnComplexType;
import org.synedor.core.model.CmnElement;
import org.synedor.core.model.CmnEnumeration;
import org.synedor.core.model.CmnField;
import org.synedor.core.model.CmnModel;
import org.synedor.core.model.CmnType;

/**
 * Does the host's part for the tests: an injector from InjectedSetting, the outlets on a temporary
 * folder, and a small model in the namespace org.acme.shop to add to.
 */
abstract class CartridgeTestSupport {
	/**
	 * The path of the generatedJavaSource outlet plus the folders of the org.acme.shop namespace;
	 * tests append dto/, type/ or dao/ to it.
	 */
	protected static final String JAVA = "java/org/acme/shop/";

	/**
	 * JUnit injects a new temporary folder for each test, so the files of one test never reach
	 * another.
	 */
	@TempDir
	protected Path out;

	/**
	 * The injector is an instance field, so each test gets its own, built from InjectedSetting
	 * with the test's class loader.
	 */
	protected final Injector injector = Guice.createInjector(new InjectedSetting(getClass().getClassLoader()));
	protected final CmnModel model = new CmnModel("org.acme.shop");
	protected final CmnType string = new CmnType("string");
	protected final CmnType timestamp = new CmnType("Timestamp");

	/**
	 * A new Outlets is made on each call, mapping the two outlet names the cartridges write
	 * through to java/ and liquibase/ under the temporary folder.
	 */
	protected Outlets outlets() {
		final Outlets outlets = new Outlets();
		outlets.put("generatedJavaSource", new Outlet(out.resolve("java")));
		outlets.put("liquibaseConfiguration", new Outlet(out.resolve("liquibase")));
		return outlets;
	}

	/**
	 * The cartridge comes from the injector so its dependencies are filled; most tests pass null
	 * properties.
	 */
	protected void apply(final Class<? extends AbstractCartridge> cartridge, final Properties properties) {
		injector.getInstance(cartridge).apply(model, outlets(), properties);
	}

	protected String read(final String path) throws IOException {
		return Files.readString(out.resolve(path));
	}

	/**
	 * Returns the same element, so a stereotype can be added inside a declaration or call chain.
	 */
	protected static <T extends CmnElement> T with(final T element, final String stereoType) {
		element.getStereotypes().add(stereoType);
		return element;
	}

	/** Abstract Entity with an immutable oId, and Customer extending it. */
	protected CmnComplexType customer() {
		final CmnComplexType entity = model.add(new CmnComplexType("Entity"));
		entity.setAbstract(true);
		// oId is required and limited to 36 characters, which the changelog test expects as
		// VARCHAR(36) NOT NULL.
		final CmnField oId = with(entity.addField("oId", string), "immutable");
		oId.setMinOccurs(1);
		oId.setProperty("maxLength", 36);
		final CmnComplexType customer = model.add(new CmnComplexType("Customer"));
		customer.setBaseType(entity);
		return customer;
	}

	/**
	 * The items are added in this order; tests read them back by index, 0 for ACTIVE and 1 for
	 * BLOCKED.
	 */
	protected CmnEnumeration status() {
		final CmnEnumeration status = model.add(new CmnEnumeration("Status"));
		status.addItem("ACTIVE");
		status.addItem("BLOCKED");
		return status;
	}
}
