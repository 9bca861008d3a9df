package org.synedor.common.helper;

import javax.inject.Singleton;

@Singleton
public class Inflector {

	/**
	 * English plural to singular: orders gives order, categories category, addresses address and
	 * boxes box. A word that is not plural stays as it is.
	 */
	public String singularize(final String word) {
		if (word.endsWith("ies")) {
			return word.substring(0, word.length() - 3) + "y";
		}
		// Checked before the plain s rule, so boxes gives box rather than boxe.
		if (word.matches(".*(ss|x|ch|sh|z)es")) {
			return word.substring(0, word.length() - 2);
		}
		// Words ending in ss or us, such as class or status, are left alone.
		if (word.endsWith("s") && !word.endsWith("ss") && !word.endsWith("us")) {
			return word.substring(0, word.length() - 1);
		}
		return word;
	}
}
