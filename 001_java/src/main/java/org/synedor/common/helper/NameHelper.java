package org.synedor.common.helper;

import org.eclipse.xtext.xbase.lib.StringExtensions;

public class NameHelper {

	/**
	 * Puts an underscore before each capital that follows a small letter or digit, keeping the
	 * case: OrderItem gives Order_Item and firstName gives first_Name.
	 */
	public String camelCaseToUnderLineSeperated(final String name) {
		// A run of capitals is not split: HTMLPage stays HTMLPage.
		return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2");
	}

	public String toFirstUpper(final String name) {
		return StringExtensions.toFirstUpper(name);
	}
}
