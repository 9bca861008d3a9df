/*
 * Generates one factory class for a whole model, with a create method and a generic builder
 * accessor for each non-abstract complex type among the model's elements. The package and class
 * name are derived from the model namespace. generateClassContent makes two passes over the same
 * filtered elements, so all create methods come before all builder methods. Each builder accessor
 * calls the create method of its type, and both generators skip abstract types with the same test,
 * so every emitted builder has a matching create method.
 */
package org.synedor.common.javax.generator;

import com.google.common.collect.Iterables;

import javax.inject.Singleton;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.StringExtensions;
import org.synedor.common.java.ClassGeneratorContext;
import org.synedor.common.java.generator.ClassGenerator;
import org.synedor.core.model.CmnComplexType;
import org.synedor.core.model.CmnModel;

@Singleton
public class FactoryClassGenerator extends ClassGenerator<CmnModel, ClassGeneratorContext<CmnModel>> {
  /**
   * The factory sits in a factory sub-package of the model namespace, e.g.
   * org.example.shop.factory.
   */
  public String getPackageName(final ClassGeneratorContext<CmnModel> context) {
    final String namespace = this.cmnModelHelper.getModel(context.getClassObject()).getNamespace();
    return (namespace + ".factory");
  }
  
  /**
   * The class name is the capitalised last namespace segment plus Factory; if lastSegment yields
   * "shop", the result is ShopFactory.
   */
  public String getClassName(final ClassGeneratorContext<CmnModel> context) {
    String _xblockexpression = null;
    {
      final String lastPackageSegment = this.cmnModelHelper.lastSegment(this.cmnModelHelper.getModel(context.getClassObject()).getNamespace());
      StringConcatenation _builder = new StringConcatenation();
      String _firstUpper = StringExtensions.toFirstUpper(lastPackageSegment);
      _builder.append(_firstUpper);
      _builder.append("Factory");
      _xblockexpression = _builder.toString();
    }
    return _xblockexpression;
  }
  
  @Override
  public CharSequence generateClassContent(final CmnModel cmnModel, final ClassGeneratorContext<CmnModel> context) {
    CharSequence _xblockexpression = null;
    {
      // The generated factory is annotated with the jakarta Singleton annotation.
      context.addClassAnnotation("jakarta.inject.Singleton");
      StringConcatenation _builder = new StringConcatenation();
      _builder.newLine();
      _builder.append("/* Object creators */");
      _builder.newLine();
      _builder.newLine();
      {
        // Only CmnComplexType elements take part; other model elements are filtered out in both
        // passes.
        Iterable<CmnComplexType> _filter = Iterables.<CmnComplexType>filter(cmnModel.getModelElements(), CmnComplexType.class);
        for(final CmnComplexType modelElement : _filter) {
          CharSequence _generateCreateMethod = this.generateCreateMethod(modelElement, context);
          _builder.append(_generateCreateMethod);
          _builder.newLineIfNotEmpty();
        }
      }
      _builder.newLine();
      _builder.append("/* Builder creators */");
      _builder.newLine();
      _builder.newLine();
      {
        Iterable<CmnComplexType> _filter_1 = Iterables.<CmnComplexType>filter(cmnModel.getModelElements(), CmnComplexType.class);
        for(final CmnComplexType modelElement_1 : _filter_1) {
          CharSequence _generateBuilderMethod = this.generateBuilderMethod(modelElement_1, context);
          _builder.append(_generateBuilderMethod);
          _builder.newLineIfNotEmpty();
        }
      }
      _xblockexpression = _builder;
    }
    return _xblockexpression;
  }
  
  /**
   * Returns a no-argument method that instantiates the type, e.g. public Person createPerson() {
   * return new Person(); }; abstract types get null and so contribute no method.
   */
  public CharSequence generateCreateMethod(final CmnComplexType modelElement, final ClassGeneratorContext<CmnModel> context) {
    CharSequence _xblockexpression = null;
    {
      // getAbstract returns a Boolean that is unboxed here, so the flag must be set; a null value
      // throws a NullPointerException.
      final Boolean isAbstract = modelElement.getAbstract();
      final boolean _not = (!(isAbstract).booleanValue());
      if (_not) {
        CharSequence _xblockexpression_1 = null;
        {
          final String javaType = this.cmnModelHelper.javaType(modelElement);
          // The short local name is used both as the return type and in the new expression, so the
          // two always agree.
          final String javaTypeShort = context.toLocalType(javaType);
          StringConcatenation _builder = new StringConcatenation();
          _builder.append("public ");
          _builder.append(javaTypeShort);
          _builder.append(" create");
          String _name = modelElement.getName();
          _builder.append(_name);
          _builder.append("() {");
          _builder.newLineIfNotEmpty();
          _builder.append("\t");
          _builder.append("return new ");
          _builder.append(javaTypeShort, "\t");
          _builder.append("();");
          _builder.newLineIfNotEmpty();
          _builder.append("}");
          _builder.newLine();
          _builder.newLine();
          _xblockexpression_1 = _builder;
        }
        _xblockexpression = _xblockexpression_1;
      }
    }
    return _xblockexpression;
  }
  
  /**
   * Produces a self-typed builder accessor, e.g. public <T extends
   * PersonBuilder<T>>PersonBuilder<T> personBuilder() { return new
   * PersonBuilder<T>(createPerson()); }.
   */
  public CharSequence generateBuilderMethod(final CmnComplexType modelElement, final ClassGeneratorContext context) {
    CharSequence _xblockexpression = null;
    {
      final Boolean isAbstract = modelElement.getAbstract();
      final boolean _not = (!(isAbstract).booleanValue());
      if (_not) {
        CharSequence _xblockexpression_1 = null;
        {
          // The builder name is written unqualified and no import is registered for it here.
          final String builderName = (modelElement.getName() + "Builder");
          StringConcatenation _builder = new StringConcatenation();
          _builder.append("public <T extends ");
          _builder.append(builderName);
          _builder.append("<T>>");
          _builder.append(builderName);
          _builder.append("<T> ");
          String _firstLower = StringExtensions.toFirstLower(builderName);
          _builder.append(_firstLower);
          _builder.append("() {");
          _builder.newLineIfNotEmpty();
          _builder.append("\t");
          _builder.append("return new ");
          _builder.append(builderName, "\t");
          // The builder wraps a fresh instance from the create method of the same factory, which
          // exists because abstract types are skipped in both passes.
          _builder.append("<T>(create");
          String _name = modelElement.getName();
          _builder.append(_name, "\t");
          _builder.append("());");
          _builder.newLineIfNotEmpty();
          _builder.append("}");
          _builder.newLine();
          _builder.newLine();
          _xblockexpression_1 = _builder;
        }
        _xblockexpression = _xblockexpression_1;
      }
    }
    return _xblockexpression;
  }
}
