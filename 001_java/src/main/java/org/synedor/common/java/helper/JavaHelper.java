/*
 * Gathers the fields that cmnModelHelper.dtoFields gives for a container and for each container in
 * its base chain, with the root base's fields first.
 */
package org.synedor.common.java.helper;

import com.google.common.collect.Iterables;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Extension;
import org.synedor.common.helper.CmnModelHelper;
import org.synedor.core.model.CmnField;
import org.synedor.core.model.CmnFieldContainer;

@Singleton
public class JavaHelper {
	@Inject
	@Extension
	protected CmnModelHelper cmnModelHelper;

	public List<CmnField> collectDtoFields(final CmnFieldContainer cmnType) {
		final List<CmnField> collectedFields = CollectionLiterals.<CmnField>newArrayList();
		this.collectDtoFields(collectedFields, cmnType);
		return collectedFields;
	}

	/**
	 * Appends to the caller's list rather than building a new one, so each level of the recursion
	 * adds to the same list.
	 */
	public void collectDtoFields(final List<CmnField> collectedFields, final CmnFieldContainer cmnType) {
		final CmnFieldContainer baseType = this.cmnModelHelper.getBaseFieldContainer(cmnType);
		// Recursion stops at the first container with no base.
		if ((baseType != null)) {
			this.collectDtoFields(collectedFields, baseType);
		}
		// Appending only after the base's fields puts inherited fields first; duplicates are kept.
		Iterables.<CmnField>addAll(collectedFields, this.cmnModelHelper.dtoFields(cmnType));
	}
}
