/*
 * Builds a Liquibase formatted-SQL changelog from the model given at construction and writes it
 * through the outlet. generateConfigurationFile asks generateConfigurationContent for the text;
 * that method adds a header and one block per non-abstract complex type, built by
 * generateConfigurationForEntity. Each block holds a CREATE TABLE whose columns come from
 * generateColumn, a primary key on oId, and the indexes from generateIndexes. The helper methods
 * return null instead of an empty string when they have nothing to add.
 */
package org.synedor.common.javax.generator;

import com.google.common.collect.Iterables;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Singleton;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.synedor.common.helper.CmnModelHelper;
import org.synedor.common.javax.DaoHelper;
import org.synedor.core.facility.Outlet;
import org.synedor.core.model.CmnComplexType;
import org.synedor.core.model.CmnField;
import org.synedor.core.model.CmnModel;
import org.synedor.core.model.CmnOperation;
import org.synedor.core.model.CmnOperationParameter;
import org.synedor.core.model.CmnProperty;

@Singleton
public class LiquibaseGenerator {

	@Extension
	protected CmnModelHelper cmnModelHelper = new CmnModelHelper();

	@Extension
	private DaoHelper daoHelper = new DaoHelper();

	private CmnModel cmnModel;

	private Outlet outlet;

	public LiquibaseGenerator(CmnModel cmnModel, Outlet outlet) {
		this.cmnModel = cmnModel;
		this.outlet = outlet;
	}

	public void generateConfiguration() {
		generateConfigurationFile();
	}

	public String getPackageName() {
		return cmnModel.getNamespace();
	}

	public void generateConfigurationFile() {

		CharSequence fileContent = generateConfigurationContent();

		// The file is named after the namespace's last segment: a segment "orders" gives
		// "orders.db.changelog-1.0.sql".
		String lastSegment = cmnModelHelper.lastSegment(getPackageName());

		String fileName = lastSegment + ".db.changelog-1.0.sql";

		outlet.generateFile(fileName, fileContent);
	}

	public CharSequence generateConfigurationContent() {

		StringConcatenation _builder = new StringConcatenation();
		_builder.append("--liquibase formatted sql");
		_builder.newLine();
		_builder.newLine();
		_builder.append("--changeset changelog:1");
		_builder.newLine();
		_builder.newLine();

		// Only CmnComplexType elements whose abstract flag is false become tables; other kinds of
		// model element are skipped.
		final Iterable<CmnComplexType> entities = IterableExtensions
				.filter(Iterables.filter(cmnModel.getModelElements(), CmnComplexType.class),
						(CmnComplexType complexType) -> !complexType.getAbstract());
		for (CmnComplexType modelElement : entities) {
			final CharSequence configuration = generateConfigurationForEntity(modelElement);
			_builder.append(configuration);
			// The two extra newlines leave a blank line between entity blocks in the changelog.
			_builder.newLineIfNotEmpty();
			_builder.newLine();
			_builder.newLine();
		}

		return _builder;
	}

	public CharSequence generateConfigurationForEntity(CmnComplexType complexType) {

		CharSequence _xblockexpression = null;
		{
			String tableName = cmnModelHelper.tableName(complexType);
			StringConcatenation _builder = new StringConcatenation();
			_builder.append("CREATE TABLE IF NOT EXISTS ");
			_builder.append(tableName);
			_builder.append(" (");
			_builder.newLineIfNotEmpty();
			
			// Each field returned here becomes one column line, in iteration order.
			Iterable<CmnField> allFields = cmnModelHelper.allFields(complexType, true);
			boolean hasElements = false;
			// The first column gets no separator; each later one first calls appendImmediate,
			// which puts the comma before the previous line's trailing newline. So every column
			// line but the last ends in a comma, as SQL requires.
			for (final CmnField field : allFields) {
				if (!hasElements) {
					hasElements = true;
				} else {
					_builder.appendImmediate(",", "	");
				}
				_builder.append("	");
				final CharSequence column = generateColumn(field);
				_builder.append(column, "	");
				_builder.newLineIfNotEmpty();
			}
			_builder.append(");		");
			_builder.newLine();
			_builder.append("ALTER TABLE ");
			_builder.append(tableName);
			// The key is added in a separate statement and relies on a column named oId being
			// among the generated columns.
			_builder.append(" ADD PRIMARY KEY (oId);");
			_builder.newLineIfNotEmpty();
			
			// This is null when the type has no find-by operations, so the block then ends after
			// the primary key line.
			final CharSequence indexes = generateIndexes(complexType, tableName);
			_builder.append(indexes);
			_builder.newLineIfNotEmpty();
			_xblockexpression = _builder;
		}
		return _xblockexpression;
	}

	public CharSequence generateIndexes(CmnComplexType type, String tableName) {

		CharSequence _xblockexpression = null;
		{

			Collection<CmnOperation> allOperations = cmnModelHelper.allOperations(type, true);
			Iterable<CmnOperation> findByOperations = daoHelper.findByOperations(allOperations);

			CharSequence indexes = null;

			// The builder is only created when at least one find-by operation exists; otherwise
			// the method returns null.
			int size = IterableExtensions.size(findByOperations);
			boolean any = size > 0;
			
			if (any) {

				StringConcatenation _builder = new StringConcatenation();

				for (CmnOperation operation : findByOperations) {

					// The index columns are the operation's parameters mapped through daoHelper,
					// so they must match the generated column names.
					List<String> parameterNames = ListExtensions.map(operation.getParameters(),
							(CmnOperationParameter parameter) -> daoHelper.operationParameterName(parameter));

					// This starts each CREATE statement on a new line when the builder already
					// holds text.
					_builder.newLineIfNotEmpty();
					_builder.append("CREATE");
					String uniqueKeyword = uniqueKeyword(operation);
					_builder.append(uniqueKeyword);
					_builder.append(" INDEX ");
					// For table person with parameters name and age, this yields "CREATE INDEX
					// person_name_age_index ON person (name,age);", or CREATE UNIQUE INDEX when
					// the operation is a findOneBy.
					CharSequence indexName = indexName(tableName, parameterNames);
					_builder.append(indexName);
					_builder.append(" ON ");
					_builder.append(tableName);
					_builder.append(" (");
					String join = IterableExtensions.join(parameterNames, ",");
					_builder.append(join);
					_builder.append(");");
					_builder.newLineIfNotEmpty();

				}

				indexes = _builder;
			}

			_xblockexpression = indexes;
		}
		return _xblockexpression;
	}

	public String uniqueKeyword(CmnOperation operation) {

		String _xifexpression = null;
		// Only operations whose name starts with "findOneBy" get UNIQUE; any other operation
		// yields null.
		boolean _startsWith = operation.getName().startsWith("findOneBy");
		if (_startsWith) {
			_xifexpression = " UNIQUE";
		}
		return _xifexpression;
	}

	public CharSequence indexName(String tableName, List<String> parameterNames) {

		StringConcatenation _builder = new StringConcatenation();
		_builder.append(tableName);
		_builder.append("_");
		String join = IterableExtensions.join(parameterNames, "_");
		_builder.append(join);
		_builder.append("_index");
		return _builder;
	}

	public CharSequence generateColumn(CmnField field) {

		StringConcatenation _builder = new StringConcatenation();
		String columnName = cmnModelHelper.columnName(field);
		_builder.append(columnName);
		_builder.append(" ");
		String columnType = cmnModelHelper.columnType(field);
		_builder.append(columnType);
		// The length suffix sits between the type and the NOT NULL clause; for example, maxLength
		// 255 gives "(255)".
		_builder.append(parameters(field));
		String notNull = notNull(field);
		_builder.append(notNull);
		return _builder;
	}

	public String notNull(CmnField field) {

		String _xifexpression = null;
		// A field is NOT NULL only when minOccurs is set and positive; a null or zero minOccurs
		// returns null.
		if (((field.getMinOccurs() != null) && (field.getMinOccurs().intValue() > 0))) {
			_xifexpression = " NOT NULL";
		}
		return _xifexpression;
	}

	public CharSequence parameters(CmnField field) {

		CharSequence _xblockexpression = null;
		{
			Set<Map.Entry<String, CmnProperty>> properties = field.getProperties();
			// A field with a null property set gets no length suffix; otherwise only a maxLength
			// property with a non-null value produces one.
			boolean _tripleNotEquals = (properties != null);
			if (_tripleNotEquals) {

				CmnProperty maxLength = field.getProperty("maxLength");

				CharSequence _xifexpression = null;
				if ((maxLength != null && maxLength.getValue() != null)) {
					StringConcatenation _builder = new StringConcatenation();
					_builder.append("(");
					Object _value = maxLength.getValue();
					_builder.append(_value);
					_builder.append(")");
					_xifexpression = _builder;
				}

				_xblockexpression = _xifexpression;
			}
		}

		return _xblockexpression;
	}
}
