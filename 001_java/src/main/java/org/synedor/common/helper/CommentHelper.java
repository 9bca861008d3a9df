package org.synedor.common.helper;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.synedor.core.model.CmnElement;

public class CommentHelper {

	/**
	 * A Javadoc block from the element's "description" property, or null when it has none.
	 */
	public CharSequence javaDocComment(final CmnElement element) {
		final String description = element.getString("description");
		if (description == null) {
			return null;
		}
		StringConcatenation _builder = new StringConcatenation();
		_builder.append("/**");
		_builder.newLine();
		// \R splits on any line break, so Windows and Unix line ends give the same comment lines.
		for (final String line : description.split("\\R")) {
			_builder.append(" * ");
			_builder.append(line);
			_builder.newLineIfNotEmpty();
		}
		// No line break follows the closing mark; the caller decides what comes next.
		_builder.append(" */");
		return _builder;
	}
}
