/*
 * Names a model field by its name with a lowercased first letter; any other object gets the fixed
 * name "NONAME".
 */
package org.synedor.common.java;

import org.eclipse.xtext.xbase.lib.StringExtensions;
import org.synedor.core.facility.AbstractStrategy;
import org.synedor.core.model.CmnField;
import org.synedor.core.model.CmnObject;

public class Strategy extends AbstractStrategy {

	public Object apply(final CmnObject obj) {
		if (obj instanceof CmnField) {
			return StringExtensions.toFirstLower(((CmnField)obj).getName());
		}
		return "NONAME";
	}
}
