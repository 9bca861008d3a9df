/*
 * Decides whether a model type is the string type, by name and ignoring case.
 */
package org.synedor.common.helper;

import org.synedor.core.model.CmnType;

public class TypeHelper {

	public boolean isString(final CmnType type) {
		return "string".equalsIgnoreCase(type.getName());
	}
}
