/*
 * Generates builder and factory classes for a model. For a non-empty CmnModel it generates a
 * builder class for each complex type among the model elements, then a single factory class for
 * the model itself, all into the generatedJavaSource outlet. Each generator call receives a
 * ClassGeneratorContext made by createGeneratorContext from the element, that outlet and the
 * optional properties.
 */
package org.synedor.common.javax;

import java.util.List;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.xtext.xbase.lib.Extension;
import org.synedor.common.helper.CmnModelHelper;
import org.synedor.common.java.ClassGeneratorContext;
import org.synedor.common.javax.generator.BuilderClassGenerator;
import org.synedor.common.javax.generator.FactoryClassGenerator;
import org.synedor.core.facility.AbstractCartridge;
import org.synedor.core.facility.Outlet;
import org.synedor.core.facility.Outlets;
import org.synedor.core.model.CmnComplexType;
import org.synedor.core.model.CmnModel;
import org.synedor.core.model.CmnObject;

@Singleton
@SuppressWarnings("all")
public class FactoryCartridge extends AbstractCartridge {
  @Inject
  @Extension
  protected CmnModelHelper cmnModelHelper;
  
  @Inject
  protected FactoryClassGenerator factoryClassGenerator;
  
  @Inject
  protected BuilderClassGenerator builderClassGenerator;
  
  /**
   * Apply the transformation for a CmnObject element
   */
  public void apply(final CmnObject cmnObj, final Outlets outlets) {
    // Passes null properties on to the generators.
    this.apply(cmnObj, outlets, null);
  }
  
  public void apply(final CmnObject obj, final Outlets outlets, final Properties properties) {
    final Outlet generatedJavaSourceSlot = outlets.get("generatedJavaSource");
    if ((obj instanceof CmnModel)) {
      // An empty model yields neither builders nor a factory, and any object other than a CmnModel
      // is ignored.
      boolean _isEmpty = ((CmnModel)obj).getModelElements().isEmpty();
      boolean _not = (!_isEmpty);
      if (_not) {
        List<CmnObject> _modelElements = ((CmnModel)obj).getModelElements();
        for (final CmnObject modelElement : _modelElements) {
          this.generateModelElement(modelElement, generatedJavaSourceSlot, properties);
        }
        // The factory is generated only after every element's builder, with the model itself as
        // the context's class object.
        this.factoryClassGenerator.generateClass(this.<CmnModel>createGeneratorContext(((CmnModel)obj), generatedJavaSourceSlot, properties));
      }
    }
  }
  
  public void generateModelElement(final CmnObject obj, final Outlet outlet, final Properties properties) {
    if ((obj instanceof CmnComplexType)) {
      // Unlike DaoCartridge, this also gives abstract complex types a builder.
      this.builderClassGenerator.generateClass(this.<CmnComplexType>createGeneratorContext(((CmnComplexType)obj), outlet, properties));
    }
  }
  
  public <T> ClassGeneratorContext<T> createGeneratorContext(final T classObject, final Outlet outlet, final Properties properties) {
    return new ClassGeneratorContext<T>(classObject, outlet, properties);
  }
}
