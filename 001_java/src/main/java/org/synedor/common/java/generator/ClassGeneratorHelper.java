/*
 * Builds the comment block that opens each generated Java file, naming the class held by the
 * generator context.
 */
package org.synedor.common.java.generator;

import javax.inject.Singleton;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.synedor.common.java.ClassGeneratorContext;

@Singleton
public class ClassGeneratorHelper {

	/**
	 * The comment that opens every generated file.
	 */
	public CharSequence headerText(final ClassGeneratorContext<?> context) {
		StringConcatenation _builder = new StringConcatenation();
		_builder.append("/*");
		_builder.newLine();
		// For a context whose class name is Customer, this line reads " * Generated code: changes
		// are overwritten when Customer is generated again."
		_builder.append(" * Generated code: changes are overwritten when ");
		_builder.append(context.getClassName());
		_builder.append(" is generated again.");
		_builder.newLineIfNotEmpty();
		_builder.append(" */");
		_builder.newLine();
		return _builder;
	}
}
