/*
 * Builds the body text of a Java class for a field container by concatenating generated sections
 * in a fixed order: static fields, one declaration per field, additional fields, one accessor
 * block per field, then additional accessors. The container's "immutable" stereotype is read once
 * and passed to every field and accessor call. The three hook methods return null here, and a
 * subclass may override them to add class-specific text at those points.
 */
package org.synedor.common.java.generator;

import java.util.List;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.synedor.common.java.ClassGeneratorContext;
import org.synedor.core.model.CmnField;
import org.synedor.core.model.CmnFieldContainer;

public class ComplexTypeClassGenerator<T extends CmnFieldContainer> extends ClassGenerator<T, ClassGeneratorContext<T>> {

	public ComplexTypeClassGenerator() {
		super();
	}

	@Override
	public CharSequence generateClassContent(T complexType, ClassGeneratorContext<T> context) {
		CharSequence _xblockexpression = null;
		{
			// Read once so that every field declaration and every accessor see the same
			// immutability flag.
			boolean immutable = cmnModelHelper.hasStereoType(complexType, "immutable");
			StringConcatenation _builder = new StringConcatenation();
			CharSequence _generateStaticFields = this.generateStaticFields(complexType, context);
			_builder.append(_generateStaticFields);
			// newLineIfNotEmpty ends the line only when the appended section left text on it; the
			// following newLine always inserts a blank line after the static fields.
			_builder.newLineIfNotEmpty();
			_builder.newLine();
			{
				List<CmnField> _fields = complexType.getFields();
				for(final CmnField field : _fields) {
					CharSequence _generateField = this.generateField(field, immutable, context);
					_builder.append(_generateField);
					_builder.newLineIfNotEmpty();
				}
			}
			CharSequence _generateAdditionalFields = this.generateAdditionalFields(complexType, context);
			_builder.append(_generateAdditionalFields);
			_builder.newLineIfNotEmpty();
			{
				List<CmnField> _fields_1 = complexType.getFields();
				// The field list is walked a second time so that all declarations come before all
				// accessors in the output.
				for(final CmnField field_1 : _fields_1) {
					CharSequence _generateFieldAccess = this.generateFieldAccess(field_1, immutable, context);
					_builder.append(_generateFieldAccess);
					_builder.newLineIfNotEmpty();
				}
			}
			CharSequence _generateAdditionalFieldAccess = this.generateAdditionalFieldAccess(complexType, context);
			_builder.append(_generateAdditionalFieldAccess);
			_builder.newLineIfNotEmpty();
			_builder.newLine();
			_xblockexpression = (_builder);
		}
		return _xblockexpression;
	}

	/**
	 * Default hook returns null; a subclass may override it to supply static field text.
	 */
	public CharSequence generateStaticFields(T complexType, ClassGeneratorContext<T> context) {
		return null;
	}

	public CharSequence generateAdditionalFields(T complexType, ClassGeneratorContext<T> context) {
		return null;
	}

	public CharSequence generateAdditionalFieldAccess(T complexType, ClassGeneratorContext<T> context) {
		return null;
	}
}
