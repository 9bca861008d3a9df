/*
 * Generates Java sources for a model. Each model element that the helper does not mark as virtual
 * goes either to the DTO class generator or to the enumeration generator. Each call gets a fresh
 * ClassGeneratorContext that writes to the "generatedJavaSource" outlet. Objects that are not
 * models produce nothing.
 */
package org.synedor.common.java;

import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.synedor.common.helper.CmnModelHelper;
import org.synedor.common.java.generator.DtoClassGenerator;
import org.synedor.common.java.generator.EnumerationClassGenerator;
import org.synedor.core.facility.AbstractCartridge;
import org.synedor.core.facility.Outlet;
import org.synedor.core.facility.Outlets;
import org.synedor.core.model.CmnEnumeration;
import org.synedor.core.model.CmnFieldContainer;
import org.synedor.core.model.CmnModel;
import org.synedor.core.model.CmnObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class DtoCartridge extends AbstractCartridge {
	private static final Logger log = LoggerFactory.getLogger(DtoCartridge.class);

	@Inject @Extension
	protected CmnModelHelper 			cmnModelHelper;
	
	@Inject	protected DtoClassGenerator			dtoClassGenerator;
	@Inject	protected EnumerationClassGenerator enumerationClassGenerator;
	
	public void apply(CmnObject cmnObj, Outlets outlets) {
		// Properties are null on this path, so the contexts built later carry no properties.
		apply(cmnObj, outlets, null);
	}
	
	public void apply(CmnObject obj, Outlets outlets, Properties syneDorProperties) {
		final Outlet generatedJavaSourceSlot = outlets.get("generatedJavaSource"); 
	 	if (obj instanceof CmnModel) {
	 		log.info("Invoke generator '{}' on model '{}'", dtoClassGenerator.getClass().getCanonicalName(), ((CmnModel)obj).getNamespace());

	 		// Generate one class for each non-virtual model element
	 		final Functions.Function1<CmnObject, Boolean> notVirtual = (CmnObject it) -> {
	 			boolean _isVirtual = this.cmnModelHelper.isVirtual(it);
	 			return !_isVirtual;
	 		};
	 		// The filter is lazy; isVirtual is evaluated per element as the loop advances.
	 		final Iterable<CmnObject> nonVirtualElements = IterableExtensions.filter(((CmnModel)obj).getModelElements(), notVirtual);
	 		for (final CmnObject modelElement : nonVirtualElements) {
	 			generateModelElement(modelElement, generatedJavaSourceSlot, syneDorProperties);
			}
	 	}
	}

	public void generateModelElement(CmnObject obj, Outlet outlet, Properties syneDorProperties) {
		// The DTO check comes first, so an object that is both a DTO object and an enumeration
		// goes to the DTO generator. Elements that match neither are skipped without a log entry.
		final boolean isDtoObject = cmnModelHelper.isDtoObject(obj); 
		if (isDtoObject) {
			dtoClassGenerator.generateClass(createGeneratorContext((CmnFieldContainer)obj, outlet, syneDorProperties));
		} else if (obj instanceof CmnEnumeration) {
			enumerationClassGenerator.generateClass(createGeneratorContext((CmnEnumeration)obj, outlet, syneDorProperties));
		}
	}
	
	/**
	 * Builds a context without class elements; the method is public and not final, so a subclass
	 * can return its own context type.
	 */
	public <T> ClassGeneratorContext<T> createGeneratorContext(T classObject, final Outlet outlet, Properties syneDorProperties) {
		return new ClassGeneratorContext<T>(classObject, outlet, syneDorProperties);
	}
}
