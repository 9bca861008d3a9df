/*
 * Builds a lower-case table name from a complex type's name using the name helper; apply returns
 * that name for complex types and null for any other object.
 */
package org.synedor.common.java;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Extension;
import org.synedor.common.helper.NameHelper;
import org.synedor.core.facility.AbstractStrategy;
import org.synedor.core.model.CmnComplexType;
import org.synedor.core.model.CmnObject;

public class TableNameStrategy extends AbstractStrategy {

	@Extension
	protected NameHelper nameHelper = new NameHelper();

	@Override
	public Object apply(CmnObject object) {
		if (object instanceof CmnComplexType) {
			return defaultTableName((CmnComplexType) object);
		}
		return null;
	}
	
	public String defaultTableName(CmnComplexType object) {
		StringConcatenation builder = new StringConcatenation();
		// Lower-casing runs after the helper, so any capitals the helper leaves in place still end
		// up lower case in the table name.
		builder.append(nameHelper.camelCaseToUnderLineSeperated(object.getName()).toLowerCase());
		return builder.toString();
	}
	
}
