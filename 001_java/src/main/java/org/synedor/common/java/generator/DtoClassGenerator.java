/*
 * Generates the body of a Java DTO class for a field container, placed in the model namespace plus
 * ".dto". generateClassContent emits, in order, the DTO fields, additional fields, an optional
 * constructor, each field's accessor followed by put methods for dictionaries or add methods for
 * collections, additional accessors, and a builder. The constructor is produced only when the
 * container or its base has immutable non-collection fields: the base ones are passed to super and
 * the container's own ones are assigned directly. The additional-field, additional-accessor and
 * builder hooks return null here so that subclasses can supply that text.
 */
package org.synedor.common.java.generator;

import com.google.common.collect.Iterables;

import java.util.ArrayList;

import javax.inject.Singleton;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.synedor.common.java.ClassGeneratorContext;
import org.synedor.core.model.CmnField;
import org.synedor.core.model.CmnFieldContainer;

@Singleton
public class DtoClassGenerator extends ClassGenerator<CmnFieldContainer, ClassGeneratorContext<CmnFieldContainer>> {

	public DtoClassGenerator() {
		super();
	}

	@Override
	public String getPackageName(ClassGeneratorContext<CmnFieldContainer> context) {
		// Example: a model namespace "a.b" gives the package "a.b.dto".
		String _namespace = cmnModelHelper.getModel(context.getClassObject()).getNamespace();
		String _plus = (_namespace + ".");
		return (_plus + "dto");
	}

	@Override
	public CharSequence generateClassContent(CmnFieldContainer complexType, ClassGeneratorContext<CmnFieldContainer> context) {
		CharSequence _xblockexpression = null;
		{
			// The DTO field set is computed once and reused by the field, constructor, accessor
			// and builder sections so that they all agree.
			Iterable<CmnField> fields = cmnModelHelper.dtoFields(complexType);
			boolean immutable = cmnModelHelper.hasStereoType(complexType, "immutable");
			StringConcatenation _builder = new StringConcatenation();
			_builder.newLine();
			CharSequence _generateFields = this.generateFields(fields, immutable, context);
			_builder.append(_generateFields);
			_builder.newLineIfNotEmpty();
			CharSequence _generateAdditionalFields = this.generateAdditionalFields(complexType, context);
			_builder.append(_generateAdditionalFields);
			_builder.newLineIfNotEmpty();
			CharSequence _generateConstructor = this.generateConstructor(complexType, fields, immutable, context);
			_builder.append(_generateConstructor);
			_builder.newLineIfNotEmpty();
			{
				for(final CmnField field : fields) {
					{
						CharSequence _generateFieldAccess = this.generateFieldAccess(field, immutable, context);
						_builder.append(_generateFieldAccess);
						_builder.newLineIfNotEmpty();
						// Dictionary is checked before collection, so a field matching both gets
						// only put methods and never add methods.
						boolean _isDictionary = cmnModelHelper.isDictionary(field);
						if (_isDictionary) {
							CharSequence _generatePutMethods = this.generatePutMethods(field, context);
							_builder.append(_generatePutMethods);
							_builder.newLineIfNotEmpty();
						} else {
							boolean _isCollection = cmnModelHelper.isCollection(field);
							if (_isCollection) {
								CharSequence _generateAddMethods = this.generateAddMethods(field, context);
								_builder.append(_generateAddMethods);
								_builder.newLineIfNotEmpty();
							}
						}
					}
				}
			}
			CharSequence _generateAdditionalFieldAccess = this.generateAdditionalFieldAccess(complexType, fields, context);
			_builder.append(_generateAdditionalFieldAccess);
			_builder.newLineIfNotEmpty();
			CharSequence _generateBuilder = this.generateBuilder(complexType, fields, context);
			_builder.append(_generateBuilder);
			_builder.newLineIfNotEmpty();
			_builder.newLine();
			_xblockexpression = (_builder);
		}
		return _xblockexpression;
	}

	/**
	 * Emits one declaration per field in iteration order, ending each non-empty line.
	 */
	public CharSequence generateFields(Iterable<CmnField> fields, boolean immutable, ClassGeneratorContext<CmnFieldContainer> context) {
		StringConcatenation _builder = new StringConcatenation();
		{
			for(final CmnField field : fields) {
				CharSequence _generateField = this.generateField(field, immutable, context);
				_builder.append(_generateField);
				_builder.newLineIfNotEmpty();
			}
		}
		return _builder;
	}

	/**
	 * Collects constructor fields with the base container's immutable fields first, followed by
	 * the container's own, and drops collections from both. For example, base {id}, own {name,
	 * tags:list} gives [id, name]. This base-first order lines parameters up with
	 * generateSuperConstructorCall. When both parts are empty, an empty list is returned.
	 */
	public Iterable<CmnField> allImmutableFields(CmnFieldContainer complexType) {
		final Functions.Function1<CmnField, Boolean> _function = (CmnField field) -> {
			boolean _isCollection = cmnModelHelper.isCollection(field);
			return Boolean.valueOf((!_isCollection));
		};
		final Iterable<CmnField> baseImmutableFields = IterableExtensions.filter(cmnModelHelper.getImmutableFields(
			cmnModelHelper.getBaseFieldContainer(complexType), true), _function);
		final Functions.Function1<CmnField, Boolean> _function_1 = (CmnField field) -> {
			boolean _isCollection = cmnModelHelper.isCollection(field);
			return Boolean.valueOf((!_isCollection));
		};
		final Iterable<CmnField> immutableFields = IterableExtensions.filter(cmnModelHelper.getImmutableFields(complexType, false), _function_1);
		boolean _isEmpty = IterableExtensions.isEmpty(immutableFields) && IterableExtensions.isEmpty(baseImmutableFields);
		boolean _not = (!_isEmpty);
		if (_not) {
			final ArrayList<CmnField> allImmutableFields = CollectionLiterals.<CmnField>newArrayList();
			Iterables.<CmnField>addAll(allImmutableFields, baseImmutableFields);
			Iterables.<CmnField>addAll(allImmutableFields, immutableFields);
			return allImmutableFields;
		} else {
			return CollectionLiterals.<CmnField>emptyList();
		}
	}

	public CharSequence generateConstructor(CmnFieldContainer complexType, Iterable<CmnField> fields, boolean immutable, ClassGeneratorContext<CmnFieldContainer> context) {
		CharSequence _xblockexpression = null;
		{
			// The base and own subsets are recomputed here with the same filters as
			// allImmutableFields, because the super call needs only the base part and the
			// assignments need only the own part.
			final Functions.Function1<CmnField, Boolean> _function = (CmnField field) -> {
				boolean _isCollection = cmnModelHelper.isCollection(field);
				return Boolean.valueOf((!_isCollection));
			};
			final Iterable<CmnField> baseImmutableFields = IterableExtensions.filter(cmnModelHelper.getImmutableFields(
				cmnModelHelper.getBaseFieldContainer(complexType), true), _function);
			final Functions.Function1<CmnField, Boolean> _function_1 = (CmnField field) -> {
				boolean _isCollection = cmnModelHelper.isCollection(field);
				return Boolean.valueOf((!_isCollection));
			};
			final Iterable<CmnField> immutableFields = IterableExtensions.filter(cmnModelHelper.getImmutableFields(complexType, false), _function_1);
			final Iterable<CmnField> allImmutableFields = this.allImmutableFields(complexType);
			CharSequence _xifexpression = null;
			// With no immutable non-collection fields, the method returns null and the class gets
			// no explicit constructor.
			boolean _isEmpty = IterableExtensions.isEmpty(allImmutableFields);
			boolean _not = (!_isEmpty);
			if (_not) {
				StringConcatenation _builder = new StringConcatenation();
				_builder.append("public ");
				String _localType = context.toLocalType(complexType);
				_builder.append(_localType);
				_builder.append("(");
				CharSequence _generateConstructorParameters = this.generateConstructorParameters(allImmutableFields, context);
				_builder.append(_generateConstructorParameters);
				_builder.append(") {");
				_builder.newLineIfNotEmpty();
				_builder.append("    ");
				CharSequence _generateSuperConstructorCall = this.generateSuperConstructorCall(baseImmutableFields, context);
				// The indentation argument indents any further lines of the super call to match
				// the constructor body.
				_builder.append(_generateSuperConstructorCall, "    ");
				_builder.newLineIfNotEmpty();
				{
					// Only the container's own fields are assigned here, because base fields reach
					// the superclass through the super call. The left side uses javaFieldName (the
					// DTO name) and the right side uses cmnModelHelper.javaName.
					for(final CmnField field : immutableFields) {
						_builder.append("    ");
						_builder.append("this.");
						String _javaFieldName = this.javaFieldName(field);
						_builder.append(_javaFieldName, "    ");
						_builder.append(" = ");
						String _javaName_1 = cmnModelHelper.javaName(field);
						_builder.append(_javaName_1, "    ");
						_builder.append(";");
						_builder.newLineIfNotEmpty();
					}
				}
				_builder.append("}");
				_builder.newLine();
				_xifexpression = _builder;
			}
			_xblockexpression = _xifexpression;
		}
		return _xblockexpression;
	}

	/**
	 * Returns null for a null or empty field list. Otherwise it joins the fieldParameter output of
	 * each field with ", ", for example "A id, B name".
	 */
	public CharSequence generateConstructorParameters(Iterable<CmnField> fields, ClassGeneratorContext<CmnFieldContainer> context) {
		CharSequence _xifexpression = null;
		boolean _notEquals = (fields != null);
		if (_notEquals) {
			CharSequence _xifexpression_1 = null;
			boolean _isEmpty = IterableExtensions.isEmpty(fields);
			boolean _not = (!_isEmpty);
			if (_not) {
				StringConcatenation _builder = new StringConcatenation();
				{
					boolean _hasElements = false;
					for(final CmnField field : fields) {
						if (!_hasElements) {
							_hasElements = true;
						} else {
							// A separator is added before every field except the first, so the
							// list has no leading or trailing comma.
							_builder.appendImmediate(", ", "");
						}
						CharSequence _fieldParameter = this.fieldParameter(field, context);
						_builder.append(_fieldParameter);
					}
				}
				_xifexpression_1 = _builder;
			}
			_xifexpression = _xifexpression_1;
		}
		return _xifexpression;
	}

	/**
	 * Returns null when there are no base fields, so no super(...) line is written. Otherwise it
	 * produces, for example, "super(id, version);" using each field's javaName.
	 */
	public CharSequence generateSuperConstructorCall(Iterable<CmnField> fields, ClassGeneratorContext<CmnFieldContainer> context) {
		CharSequence _xifexpression = null;
		boolean _notEquals = (fields != null);
		if (_notEquals) {
			CharSequence _xifexpression_1 = null;
			boolean _isEmpty = IterableExtensions.isEmpty(fields);
			boolean _not = (!_isEmpty);
			if (_not) {
				StringConcatenation _builder = new StringConcatenation();
				_builder.append("super(");
				{
					boolean _hasElements = false;
					for(final CmnField field : fields) {
						if (!_hasElements) {
							_hasElements = true;
						} else {
							_builder.appendImmediate(", ", "");
						}
						String _javaName = cmnModelHelper.javaName(field);
						_builder.append(_javaName);
					}
				}
				_builder.append(");");
				_xifexpression_1 = _builder;
			}
			_xifexpression = _xifexpression_1;
		}
		return _xifexpression;
	}

	/**
	 * Default hook returns null; a subclass may override it to add fields after the DTO fields.
	 */
	public CharSequence generateAdditionalFields(CmnFieldContainer complexType, ClassGeneratorContext<CmnFieldContainer> context) {
		return null;
	}

	/**
	 * Default hook that receives the same DTO field set used above; it returns null unless a
	 * subclass overrides it.
	 */
	public CharSequence generateAdditionalFieldAccess(CmnFieldContainer complexType, Iterable<CmnField> dtoFields, ClassGeneratorContext<CmnFieldContainer> context) {
		return null;
	}

	/**
	 * Default builder hook returns null, so no builder is emitted unless a subclass supplies one.
	 */
	public CharSequence generateBuilder(CmnFieldContainer complexType, Iterable<CmnField> dtoFields, ClassGeneratorContext<CmnFieldContainer> context) {
		return null;
	}

	/**
	 * The given field name transformed into a Java dto name
	 */
	@Override
	public String javaFieldName(CmnField field) {
		// Delegates to the helper's DTO naming, so the this.<name> assignments in
		// generateConstructor use the DTO field name rather than cmnModelHelper.javaName.
		return cmnModelHelper.javaDtoFieldName(field);
	}
}
