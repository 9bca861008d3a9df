/*
 * Runs the DAO cartridge and checks three outputs: the Liquibase changelog, the DAO interface and
 * the JDBC DAO class. It also calls the JPQL generator directly to check how where-statements are
 * parsed. Finder names are the operation name followed by the names of the parameter fields joined
 * with And. An operation with a where-statement and no parameters gets its conditions as
 * constants. An abstract base type gets neither a table nor DAO files, and its fields appear in
 * the subtype's table.
 */
package org.synedor.common.javax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.synedor.common.java.ClassGeneratorContext;
import org.synedor.common.javax.generator.JPQLGenerator;
import org.synedor.core.model.CmnComplexType;
import org.synedor.core.model.CmnField;
import org.synedor.core.model.CmnOperation;

class DaoCartridgeTest extends CartridgeTestSupport {

	/** Customer with email (unique finder), status (finder, ids) and name (update, where find). */
	private CmnComplexType customerWithOperations() {
		final CmnComplexType customer = customer();
		final CmnField email = customer.addField("email", string);
		email.setMinOccurs(1);
		email.setProperty("maxLength", 80);
		final CmnField status = customer.addField("status", status());
		final CmnField name = customer.addField("firstName", string);
		customer.addField("created", timestamp);
		// With null name and type, the parameter takes both from the field: it is called email and
		// typed String, as the generated signatures show.
		customer.addOperation("findOneBy").addParameter(null, null, email);
		// Two parameters give the method name findByStatusAndFirstName and a two-column index on
		// status and firstName.
		final CmnOperation findBy = customer.addOperation("findBy");
		findBy.addParameter(null, null, status);
		findBy.addParameter(null, null, name);
		// idsBy returns the ids as Future<Collection<String>> instead of entities.
		customer.addOperation("idsBy").addParameter(null, null, status);
		customer.addOperation("updateWhere").addParameter(null, null, email);
		// With no parameters, updateWhereAll passes empty field and value arrays.
		customer.addOperation("updateWhereAll");
		// The statement is stored under the null key and uses the "=> ... ;" form the JPQL
		// generator requires.
		customer.addOperation("findBlocked").getStatements().put(null, "=> where status = BLOCKED;");
		return customer;
	}

	@Test
	void writesLiquibaseChangelog() throws Exception {
		customerWithOperations();
		// OrderItem has no base and no length or minimum, so its table is order_item (OrderItem,
		// then Order_Item, then lower case) and its oId is plain VARCHAR.
		model.add(new CmnComplexType("OrderItem")).addField("oId", string);

		apply(DaoCartridge.class, null);

		// The file name takes the last namespace segment, shop, and adds ".db.changelog-1.0.sql".
		final String changelog = read("liquibase/shop.db.changelog-1.0.sql");
		assertTrue(changelog.startsWith("--liquibase formatted sql\n\n--changeset changelog:1\n"), changelog);
		// Columns follow allFields order, with the base's oId first. The enumeration status maps
		// to VARCHAR, the Timestamp to TIMESTAMP, maxLength adds the length in brackets, and
		// minOccurs 1 adds NOT NULL.
		assertTrue(changelog.contains("CREATE TABLE IF NOT EXISTS customer (\n\toId VARCHAR(36) NOT NULL,\n"
				+ "\temail VARCHAR(80) NOT NULL,\n\tstatus VARCHAR,\n\tfirstName VARCHAR,\n\tcreated TIMESTAMP\n);"), changelog);
		// The single-parameter findOneBy gives a unique index and findBy a plain one; an index
		// name joins the table, the columns and "index" with underscores.
		assertTrue(changelog.contains("ALTER TABLE customer ADD PRIMARY KEY (oId);\n"
				+ "CREATE UNIQUE INDEX customer_email_index ON customer (email);\n"
				+ "CREATE INDEX customer_status_firstName_index ON customer (status,firstName);"), changelog);
		assertTrue(changelog.contains("CREATE TABLE IF NOT EXISTS order_item (\n\toId VARCHAR\n);"), changelog);
		// The abstract Entity gets no table of its own.
		assertFalse(changelog.contains("TABLE IF NOT EXISTS entity"), changelog);
	}

	@Test
	void writesDaoClasses() throws Exception {
		// auditAble as the string "true" puts @Audited before @Singleton on the JDBC class.
		customerWithOperations().setProperty("auditAble", "true");

		apply(DaoCartridge.class, null);

		final String dao = read(JAVA + "dao/jdbc/JdbcCustomerDao.java");
		assertTrue(dao.contains("package org.acme.shop.dao.jdbc;"), dao);
		assertTrue(dao.contains("import org.acme.shop.dao.CustomerDao;"), dao);
		assertTrue(dao.contains("@Audited\n@Singleton\npublic class JdbcCustomerDao extends JdbcDao<Customer> implements CustomerDao {"), dao);
		assertTrue(dao.contains("super(TABLE_NAME, ENTITY_NAME, Customer.class);"), dao);
		assertTrue(dao.contains("public Future<Customer> findOneByEmail(String email) {\n"
				+ "    \t\t\t\treturn super.findOneBy(new String[]{EMAIL_FIELD}, new String[]{email});"), dao);
		// A value of enumeration type is passed as status.toString().
		assertTrue(dao.contains("public Future<Collection<Customer>> findByStatusAndFirstName(Status status,String firstName) {\n"
				+ "    \t\t\t\treturn super.findBy(new String[]{STATUS_FIELD,FIRST_NAME_FIELD}, new String[]{status.toString(),firstName});"), dao);
		// findBlocked has no parameters; its where-statement gives the constant condition
		// Status.BLOCKED.toString() on STATUS_FIELD.
		assertTrue(dao.contains("public Future<Collection<Customer>> findBlocked() {\n"
				+ "    \t\t\t\treturn super.findBy(new String[]{STATUS_FIELD}, new String[]{Status.BLOCKED.toString()});"), dao);
		assertTrue(dao.contains("public Future<Collection<String>> idsByStatus(Status status) {\n"
				+ "    \t\t\t\treturn super.idsBy(new String[]{STATUS_FIELD}, new String[]{status.toString()});"), dao);
		// Update methods take the entity first, then the condition values.
		assertTrue(dao.contains("public Future<Customer> updateWhereEmail(Customer customer, String email) {\n"
				+ "    \t\t\t\treturn super.updateWhere(customer, -1, new String[]{EMAIL_FIELD}, new String[]{email});"), dao);
		assertTrue(dao.contains("public Future<Customer> updateWhereAll(Customer customer) {\n"
				+ "    \t\t\t\treturn super.updateWhere(customer, -1, new String[]{}, new String[]{});"), dao);
		// No JDBC DAO is written for the abstract Entity.
		assertFalse(Files.exists(out.resolve(JAVA + "dao/jdbc/JdbcEntityDao.java")));
	}

	@Test
	void daoClassIsAuditedOnlyForTheStringTrue() throws Exception {
		// The property holds Boolean.TRUE here, not the string; the test expects no @Audited for
		// it.
		customer().setProperty("auditAble", Boolean.TRUE);

		apply(DaoCartridge.class, null);

		assertFalse(read(JAVA + "dao/jdbc/JdbcCustomerDao.java").contains("Audited"));
	}

	@Test
	void writesDaoInterfaces() throws Exception {
		customerWithOperations();

		apply(DaoCartridge.class, null);

		final String dao = read(JAVA + "dao/CustomerDao.java");
		assertTrue(dao.contains("package org.acme.shop.dao;"), dao);
		assertTrue(dao.contains("import org.synedor.common.dao.Dao;"), dao);
		assertTrue(dao.contains("public interface CustomerDao extends Dao<Customer> {"), dao);
		// The table name and the entity name are both the lower-case customer.
		assertTrue(dao.contains("String TABLE_NAME = \"customer\";\n    String ENTITY_NAME = \"customer\";"), dao);
		// Constant names split the field name at capitals and upper-case it, so oId gives
		// O_ID_FIELD; the inherited field gets a constant too.
		assertTrue(dao.contains("String O_ID_FIELD =  \"oId\";\n    String EMAIL_FIELD =  \"email\";"), dao);
		assertTrue(dao.contains("String FIRST_NAME_FIELD =  \"firstName\";"), dao);
		assertTrue(dao.contains("Future<Customer> findOneByEmail(String email);"), dao);
		// In the interface, parameters are separated by ", ", unlike the class body.
		assertTrue(dao.contains("Future<Collection<Customer>> findByStatusAndFirstName(Status status, String firstName);"), dao);
		assertTrue(dao.contains("Future<Collection<Customer>> findBlocked();"), dao);
		assertTrue(dao.contains("Future<Collection<String>> idsByStatus(Status status);"), dao);
		assertTrue(dao.contains("Future<Customer> updateWhereEmail(Customer customer, String email);"), dao);
		assertTrue(dao.contains("Future<Customer> updateWhereAll(Customer customer);"), dao);
	}

	@Test
	void explicitReturnTypeAndParameterNameWin() throws Exception {
		final CmnComplexType customer = customer();
		final CmnField email = customer.addField("email", string);
		final CmnOperation findOneBy = customer.addOperation("findOneBy");
		// The parameter is explicitly named mail and typed string, and the return type is set to
		// string.
		findOneBy.addParameter("mail", string, email);
		findOneBy.setReturnType(string);

		apply(DaoCartridge.class, null);

		// The method name still comes from the field (Email), while the parameter keeps its
		// explicit name and the return type becomes Future<String>.
		assertTrue(read(JAVA + "dao/CustomerDao.java").contains("Future<String> findOneByEmail(String mail);"));
		// The unique index is named after the parameter, so the table, the name mail and "index"
		// give customer_mail_index.
		assertTrue(read("liquibase/shop.db.changelog-1.0.sql").contains("CREATE UNIQUE INDEX customer_mail_index ON customer (mail);"));
	}

	@Test
	void whereStatementsJoinConditionsWithTheirOperator() {
		final CmnComplexType customer = customerWithOperations();
		// The generator is taken straight from the injector, with a fresh context that has no
		// package or properties.
		final JPQLGenerator jpql = injector.getInstance(JPQLGenerator.class);
		final ClassGeneratorContext<CmnComplexType> context = new ClassGeneratorContext<>(customer, null, null);
		final CmnOperation and = customer.addOperation("findBlockedBob");
		// With "and", each field maps to its constant, an enumeration value to
		// Status.BLOCKED.toString() and any other value to a quoted string. SqlOperator.AND is
		// appended, and its import is added to the context.
		and.getStatements().put(null, "=> where status = BLOCKED and firstName = Bob;");

		assertEquals("new String[]{STATUS_FIELD,FIRST_NAME_FIELD}, new String[]{Status.BLOCKED.toString(),\"Bob\"}, SqlOperator.AND",
				jpql.generateSimpleWhereStatement(and, customer, context).toString());
		assertTrue(context.getImports().contains("org.synedor.demo.constants.SqlOperator"));

		final CmnOperation or = customer.addOperation("findEither");
		or.getStatements().put(null, "=> where firstName = Al or email = a@b.c or oId = 7;");
		assertEquals("new String[]{FIRST_NAME_FIELD,EMAIL_FIELD,O_ID_FIELD}, new String[]{\"Al\",\"a@b.c\",\"7\"}, SqlOperator.OR",
				jpql.generateSimpleWhereStatement(or, customer, context).toString());

		final CmnOperation tagged = customer.addOperation("findTagged");
		tagged.getStatements().put(null, "=> where firstName = Untagged;");
		// The statement under the "sql" key wins over the null-keyed one; a single condition adds
		// no operator argument.
		tagged.getStatements().put("sql", "=> where firstName = Tagged;");
		assertEquals("new String[]{FIRST_NAME_FIELD}, new String[]{\"Tagged\"}",
				jpql.generateSimpleWhereStatement(tagged, customer, context).toString());

		final CmnOperation unknown = customer.addOperation("findUnknown");
		// A condition on a name that is not a field gives null rather than an exception.
		unknown.getStatements().put(null, "=> where nickname = Bob;");
		assertNull(jpql.generateSimpleWhereStatement(unknown, customer, context));
	}

	@Test
	void unsupportedWhereStatementsAreRejected() {
		final CmnComplexType customer = customerWithOperations();
		final JPQLGenerator jpql = injector.getInstance(JPQLGenerator.class);
		final ClassGeneratorContext<CmnComplexType> context = new ClassGeneratorContext<>(customer, null, null);
		final CmnOperation noDelimiters = customer.addOperation("findPlain");
		// Without the "=> ... ;" delimiters the generator throws, quoting the whole statement.
		noDelimiters.getStatements().put(null, "where firstName = Bob");
		final CmnOperation greater = customer.addOperation("findGreater");
		// Only "=" is accepted as a comparison; ">" is rejected by name.
		greater.getStatements().put(null, "=> where firstName > Bob;");

		assertEquals("Unsupported statement delimiters 'where firstName = Bob'",
				assertThrows(RuntimeException.class, () -> jpql.generateSimpleWhereStatement(noDelimiters, customer, context)).getMessage());
		assertEquals("Unsupported expression operator '>'",
				assertThrows(RuntimeException.class, () -> jpql.generateSimpleWhereStatement(greater, customer, context)).getMessage());
	}
}
