/*
 * Turns a model into DAO code. For a CmnModel it first writes a Liquibase configuration to the
 * liquibaseConfiguration outlet. It then walks the model's elements and generates a DAO class and
 * a DAO interface into the generatedJavaSource outlet for every non-abstract complex type. Each
 * generator call gets its own ClassGeneratorContext from createGeneratorContext, which bundles the
 * element, the outlet and the optional properties.
 */
package org.synedor.common.javax;

import java.util.List;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.xtext.xbase.lib.Extension;
import org.synedor.common.helper.CmnModelHelper;
import org.synedor.common.java.ClassGeneratorContext;
import org.synedor.common.javax.generator.DaoClassGenerator;
import org.synedor.common.javax.generator.DaoInterfaceGenerator;
import org.synedor.common.javax.generator.LiquibaseGenerator;
import org.synedor.core.facility.AbstractCartridge;
import org.synedor.core.facility.Outlet;
import org.synedor.core.facility.Outlets;
import org.synedor.core.model.CmnComplexType;
import org.synedor.core.model.CmnModel;
import org.synedor.core.model.CmnObject;

@Singleton
@SuppressWarnings("all")
public class DaoCartridge extends AbstractCartridge {
  @Inject
  @Extension
  protected CmnModelHelper cmnModelHelper;
  
  @Inject
  protected DaoInterfaceGenerator daoInterfaceGenerator;
  
  @Inject
  protected DaoClassGenerator daoClassGenerator;
  
  /**
   * Apply the transformation for a CmnObject element
   */
  public void apply(final CmnObject cmnObj, final Outlets outlets) {
    // Delegates with null properties, so generators reached through this overload receive no
    // Properties object.
    this.apply(cmnObj, outlets, null);
  }
  
  public void apply(final CmnObject obj, final Outlets outlets, final Properties properties) {
    final Outlet generatedJavaSourceSlot = outlets.get("generatedJavaSource");
    final Outlet liquibaseConfiguration = outlets.get("liquibaseConfiguration");
    // Any object other than a CmnModel is ignored and nothing is generated, although both outlets
    // have already been looked up.
    if ((obj instanceof CmnModel)) {
      // The Liquibase configuration is produced once per model, before any DAO source is
      // generated.
      LiquibaseGenerator _liquibaseGenerator = new LiquibaseGenerator(((CmnModel)obj), liquibaseConfiguration);
      _liquibaseGenerator.generateConfiguration();
      List<CmnObject> _modelElements = ((CmnModel)obj).getModelElements();
      for (final CmnObject modelElement : _modelElements) {
        this.generateModelElement(modelElement, generatedJavaSourceSlot, properties);
      }
    }
  }
  
  public void generateModelElement(final CmnObject obj, final Outlet outlet, final Properties properties) {
    // Abstract complex types and all other element kinds get no DAO.
    if ((obj instanceof CmnComplexType)) {
      boolean _abstract = ((CmnComplexType)obj).getAbstract();
      boolean _not = (!_abstract);
      if (_not) {
        this.daoClassGenerator.generateClass(this.<CmnComplexType>createGeneratorContext(((CmnComplexType)obj), outlet, properties));
        // The interface generator gets the interface context of a second, freshly built context,
        // not of the context handed to the class generator on the line above.
        this.daoInterfaceGenerator.generateClass(this.<CmnComplexType>createGeneratorContext(((CmnComplexType)obj), outlet, properties).getIfCtx());
      }
    }
  }
  
  public <T> ClassGeneratorContext<T> createGeneratorContext(final T classObject, final Outlet outlet, final Properties properties) {
    return new ClassGeneratorContext<T>(classObject, outlet, properties);
  }
}
