/*
 * Builds the Java source of a JDBC DAO class for one model complex type. The class goes in the
 * model namespace plus ".dao.jdbc", is named "Jdbc<Type>Dao", extends the last segment of its base
 * class with the type as its type argument, and implements "<Type>Dao". generateClassContent first
 * registers imports and class annotations on the shared context. It then emits a constructor and
 * one method per operation, grouped as findBy, other find, ids and update operations. Each
 * generated method delegates to a superclass method whose name superOperationName derives from the
 * operation name.
 */
package org.synedor.common.javax.generator;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.StringExtensions;
import org.synedor.common.java.ClassGeneratorContext;
import org.synedor.common.java.generator.ClassGenerator;
import org.synedor.common.javax.DaoHelper;
import org.synedor.core.model.CmnComplexType;
import org.synedor.core.model.CmnOperation;
import org.synedor.core.model.CmnOperationParameter;
import org.synedor.core.model.CmnProperty;

@Singleton
public class DaoClassGenerator extends ClassGenerator<CmnComplexType, ClassGeneratorContext<CmnComplexType>> {

  @Inject
  @Extension
  protected DaoHelper daoHelper;

  @Inject
  @Extension
  protected JPQLGenerator jpqlGenerator;

  /**
   * Joined after the model namespace with a dot, so namespace "a.b" yields package "a.b.dao.jdbc".
   */
  private final String daoPackagePostfix = "dao.jdbc";

  public String getPackageName(ClassGeneratorContext<CmnComplexType> context) {
    return cmnModelHelper.getModel(context.getClassObject()).getNamespace() + "." + daoPackagePostfix;
  }

  public String getClassName(ClassGeneratorContext<CmnComplexType> context) {
    // For a type named Order this yields "JdbcOrderDao".
    return "Jdbc" + context.getClassObject().getName() + "Dao";
  }

  public String getBaseClass(ClassGeneratorContext<CmnComplexType> context) {
    return "org.synedor.demo.common.dao.JdbcDao";
  }

  public CharSequence generateClassExtension(ClassGeneratorContext<CmnComplexType> context) {
    // The leading space separates the clause from the class name emitted before it. For type Order
    // the result is " extends X<Order>", where X is whatever lastSegment returns for the context's
    // base class.
    return " " + "extends " + cmnModelHelper.lastSegment(context.getBaseClass())
      + "<" + context.getClassObject().getName() + ">";
  }

  @Override
  public CharSequence generateImplementations(ClassGeneratorContext<CmnComplexType> context) {
    // Pairs with the import added in generateClassContent, where the interface is taken from the
    // namespace plus ".dao.", e.g. "a.b.dao.OrderDao".
    return " " + "implements " + context.getClassObject().getName() + "Dao";
  }

  @Override
  public CharSequence generateClassContent(CmnComplexType complexType, ClassGeneratorContext<CmnComplexType> context) {
    // Imports and annotations are registered on the context before any text is built, and helper
    // calls below can add more. The context therefore collects everything the surrounding class
    // output needs.
    String modelNamespace = cmnModelHelper.getModel(context.getClassObject()).getNamespace();
    context.addImport(modelNamespace + ".dao." + context.getClassObject().getName() + "Dao");
    context.addImport(cmnModelHelper.javaType(complexType));
    addDaoAnnotations(complexType, context);
    context.addClassAnnotation("jakarta.inject.Singleton");

    Collection<CmnOperation> allOperations = cmnModelHelper.allOperations(complexType, true);
    // Copied into a list because the filter below calls contains once for each operation; a lazy
    // view would be re-evaluated on each of those checks.
    List<CmnOperation> findByOperations = IterableExtensions.toList(daoHelper.findByOperations(allOperations));
    Iterable<CmnOperation> updateOperations = daoHelper.updateOperations(allOperations);
    Iterable<CmnOperation> idsByOperations = daoHelper.idsByOperations(allOperations);
    // find operations that are not already covered by the findBy operations
    Iterable<CmnOperation> otherFindOperations = IterableExtensions.filter(
      IterableExtensions.filter(allOperations, operation -> !findByOperations.contains(operation)),
      operation -> operation.getName().startsWith("find")
    );

    // The filtered iterable above is lazy, so its two filters run again each time it is iterated,
    // both for its size and for its loop.
    StringConcatenation builder = new StringConcatenation();
    // The constructor text comes out as "public JdbcOrderDao() {", then a tab and
    // "super(TABLE_NAME, ENTITY_NAME, Order.class);", then "}". TABLE_NAME and ENTITY_NAME are
    // emitted only as names.
    builder.newLine();
    builder.append("public ");
    String _className = context.getClassName();
    builder.append(_className);
    builder.append("() {");
    builder.newLineIfNotEmpty();
    builder.append("\t");
    builder.append("super(TABLE_NAME, ENTITY_NAME, ");
    String _name = context.getClassObject().getName();
    builder.append(_name, "\t");
    builder.append(".class);");
    builder.newLineIfNotEmpty();
    builder.append("}");
    builder.newLine();
    {
      // Groups are emitted in a fixed order: findBy, other find, ids, update. Each method is
      // preceded by a blank line. Passing the indent to append re-indents every line of a
      // multi-line method body.
      int _size = findByOperations.size();
      boolean _greaterThan = (_size > 0);
      if (_greaterThan) {
        for(final CmnOperation operation : findByOperations) {
          builder.newLine();
          builder.append("\t\t\t");
          CharSequence _generateFindOperation = generateFindOperation(complexType, operation, context);
          builder.append(_generateFindOperation, "\t\t\t");
          builder.newLineIfNotEmpty();
        }
      }
    }
    {
      int _size_1 = IterableExtensions.size(otherFindOperations);
      boolean _greaterThan_1 = (_size_1 > 0);
      if (_greaterThan_1) {
        for(final CmnOperation operation : otherFindOperations) {
          builder.newLine();
          builder.append("\t\t\t");
          CharSequence _generateOtherFindOperation = generateOtherFindOperation(complexType, operation, context);
          builder.append(_generateOtherFindOperation, "\t\t\t");
          builder.newLineIfNotEmpty();
        }
      }
    }
    {
      int _size_2 = IterableExtensions.size(idsByOperations);
      boolean _greaterThan_2 = (_size_2 > 0);
      if (_greaterThan_2) {
        for(final CmnOperation operation : idsByOperations) {
          builder.newLine();
          builder.append("\t\t\t");
          CharSequence _generateIdsOperation = generateIdsOperation(complexType, operation, context);
          builder.append(_generateIdsOperation, "\t\t\t");
          builder.newLineIfNotEmpty();
        }
      }
    }
    {
      int _size_3 = IterableExtensions.size(updateOperations);
      boolean _greaterThan_3 = (_size_3 > 0);
      if (_greaterThan_3) {
        for(final CmnOperation operation : updateOperations) {
          builder.newLine();
          builder.append("\t\t\t");
          CharSequence _generateUpdateOperation = generateUpdateOperation(complexType, operation, context);
          builder.append(_generateUpdateOperation, "\t\t\t");
          builder.newLineIfNotEmpty();
        }
      }
    }
    builder.newLine();
    return builder;
  }

  /**
   * Adds the audit annotation only when the type has an "auditAble" property whose value equals
   * exactly "true"; a null value or "True" adds nothing. The result is false otherwise, and
   * generateClassContent ignores it.
   */
  public boolean addDaoAnnotations(CmnComplexType complexType, ClassGeneratorContext context) {
    var result = false;
    CmnProperty auditAble = complexType.getProperty("auditAble");
    if (auditAble != null && Objects.equals(auditAble.getValue(), "true"))
      result = context.addClassAnnotation(
        "org.synedor.demo.common.audit.annotations.Audited");
    return result;
  }

  /**
   * Emits a method that returns Future of the helper-derived return type. Only parameters with a
   * referenced field reach the signature and the two arrays. Both arrays come from the same
   * filtered iterable, so index i of the field-constant array matches index i of the
   * parameter-name array. Example: parameters a and b give "return super.findBy(new
   * String[]{A_CONST,B_CONST}, new String[]{a,b});".
   */
  public CharSequence generateFindOperation(
    CmnComplexType complexType, CmnOperation operation, ClassGeneratorContext context
  ) {
    CharSequence operationReturnType = daoHelper.operationReturnType(complexType, operation, context);
    Iterable<CmnOperationParameter> fieldReferencingParameters = IterableExtensions.filter(
      operation.getParameters(), parameter -> parameter.getReferencedField() != null);
    String parametersCommaSeparated = IterableExtensions.join(
      IterableExtensions.map(
        fieldReferencingParameters,
        parameter -> daoHelper.generateOperationParameter(parameter, context)), ",");
    String finderParameterNamesCommaSeparated = IterableExtensions.join(
      IterableExtensions.map(
        fieldReferencingParameters, parameter -> daoHelper.finderParameterName(parameter)), ",");
    // Called only for its effect on the context; the return value is unused and the simple name
    // Future is written literally.
    context.toLocalType("io.vertx.core.Future");

    StringConcatenation builder = new StringConcatenation();
    builder.append("public Future<");
    builder.append(operationReturnType);
    builder.append("> ");
    String _daoOperationName = daoHelper.daoOperationName(operation);
    builder.append(_daoOperationName);
    builder.append("(");
    builder.append(parametersCommaSeparated);
    builder.append(") {");
    builder.newLineIfNotEmpty();
    builder.append("\t");
    builder.append("return super.");
    String superOperationName = superOperationName(operation);
    builder.append(superOperationName, "\t");
    builder.append("(new String[]{");
    CharSequence _fieldNamesArray = fieldNamesArray(fieldReferencingParameters);
    builder.append(_fieldNamesArray, "\t");
    builder.append("}, new String[]{");
    builder.append(finderParameterNamesCommaSeparated, "\t");
    builder.append("});");
    builder.newLineIfNotEmpty();
    builder.append("}");
    builder.newLine();
    return builder;
  }

  /**
   * The return type is always Future<Collection<String>>, whatever the operation declares, so both
   * Future and Collection are registered with the context.
   */
  public CharSequence generateIdsOperation(CmnComplexType complexType, CmnOperation operation, ClassGeneratorContext context) {
    Iterable<CmnOperationParameter> fieldReferencingParameters = IterableExtensions.filter(
      operation.getParameters(), parameter -> parameter.getReferencedField() != null);
    String parametersCommaSeparated = IterableExtensions.join(
      IterableExtensions.map(fieldReferencingParameters, parameter -> daoHelper.generateOperationParameter(parameter, context)), ",");
    String finderParameterNamesCommaSeparated = IterableExtensions.join(
      IterableExtensions.map(fieldReferencingParameters, parameter -> daoHelper.finderParameterName(parameter)), ",");
    context.toLocalType("io.vertx.core.Future");
    context.toLocalType("java.util.Collection");

    StringConcatenation builder = new StringConcatenation();
    builder.append("public Future<Collection<String>> ");
    String _daoOperationName = daoHelper.daoOperationName(operation);
    builder.append(_daoOperationName);
    builder.append("(");
    builder.append(parametersCommaSeparated);
    builder.append(") {");
    builder.newLineIfNotEmpty();
    builder.append("\t");
    builder.append("return super.");
    String superOperationName = superOperationName(operation);
    builder.append(superOperationName, "\t");
    builder.append("(new String[]{");
    CharSequence _fieldNamesArray = fieldNamesArray(fieldReferencingParameters);
    builder.append(_fieldNamesArray, "\t");
    builder.append("}, new String[]{");
    builder.append(finderParameterNamesCommaSeparated, "\t");
    builder.append("});");
    builder.newLineIfNotEmpty();
    builder.append("}");
    builder.newLine();
    return builder;
  }

  /**
   * Unlike the findBy form, the super call receives whatever jpqlGenerator produces for the
   * operation as its whole argument list, instead of two string arrays.
   */
  public CharSequence generateOtherFindOperation(CmnComplexType complexType, CmnOperation operation, ClassGeneratorContext context) {
    CharSequence operationReturnType = daoHelper.operationReturnType(complexType, operation, context);
    Iterable<CmnOperationParameter> fieldReferencingParameters = IterableExtensions.filter(operation.getParameters(), parameter -> parameter.getReferencedField() != null);
    String parametersCommaSeparated = IterableExtensions.join(IterableExtensions.map(fieldReferencingParameters, parameter -> daoHelper.generateOperationParameter(parameter, context)), ",");
    String finderParameterNamesCommaSeparated = IterableExtensions.join(IterableExtensions.map(fieldReferencingParameters, parameter -> daoHelper.finderParameterName(parameter)), ",");
    context.toLocalType("io.vertx.core.Future");

    StringConcatenation builder = new StringConcatenation();
    builder.append("public Future<");
    builder.append(operationReturnType);
    builder.append("> ");
    String _daoOperationName = daoHelper.daoOperationName(operation);
    builder.append(_daoOperationName);
    builder.append("(");
    builder.append(parametersCommaSeparated);
    builder.append(") {");
    builder.newLineIfNotEmpty();
    builder.append("\t");
    builder.append("return super.");
    String superOperationName = superOperationName(operation);
    builder.append(superOperationName, "\t");
    builder.append("(");
    // The generated text is appended with the tab indent, so a multi-line where statement stays
    // aligned inside the method body.
    CharSequence _simpleWhereStatement = jpqlGenerator.generateSimpleWhereStatement(operation, complexType, context);
    builder.append(_simpleWhereStatement, "\t");
    builder.append(");");
    builder.newLineIfNotEmpty();
    builder.append("}");
    builder.newLine();
    return builder;
  }

  /**
   * The generated method takes the entity itself as its first parameter, followed by the
   * field-referencing parameters. It passes the entity, the literal -1 and the two parallel arrays
   * to the superclass method.
   */
  public CharSequence generateUpdateOperation(
    CmnComplexType complexType, CmnOperation operation, ClassGeneratorContext context
  ) {
    CharSequence operationReturnType = daoHelper.operationReturnType(complexType, operation, context);
    // The local type name serves as both the parameter type and, with its first letter lowered,
    // the parameter name, e.g. "Order order".
    String type = context.toLocalType(cmnModelHelper.javaType(complexType));
    Iterable<CmnOperationParameter> fieldReferencingParameters = IterableExtensions.filter(
      operation.getParameters(), parameter -> parameter.getReferencedField() != null);
    String parametersCommaSeparated = IterableExtensions.join(
      IterableExtensions.map(fieldReferencingParameters, parameter -> daoHelper.generateOperationParameter(parameter, context)), ",");
    String finderParameterNamesCommaSeparated = IterableExtensions.join(
      IterableExtensions.map(fieldReferencingParameters, parameter -> daoHelper.finderParameterName(parameter)), ",");
    context.toLocalType("io.vertx.core.Future");

    StringConcatenation builder = new StringConcatenation();
    builder.append("public Future<");
    builder.append(operationReturnType);
    builder.append("> ");
    String _daoOperationName = daoHelper.daoOperationName(operation);
    builder.append(_daoOperationName);
    builder.append("(");
    builder.append(type);
    builder.append(" ");
    String _firstLower = StringExtensions.toFirstLower(type);
    builder.append(_firstLower);
    // Without this check, an operation with no field-referencing parameters would produce "Order
    // order, )".
    if (!parametersCommaSeparated.isEmpty()) {
      builder.append(", ");
    }
    builder.append(parametersCommaSeparated);
    builder.append(") {");
    builder.newLineIfNotEmpty();
    builder.append("\t");
    builder.append("return super.");
    String superOperationName = superOperationName(operation);
    builder.append(superOperationName, "\t");
    builder.append("(");
    String _firstLower_1 = StringExtensions.toFirstLower(type);
    builder.append(_firstLower_1, "\t");
    builder.append(", -1, new String[]{");
    CharSequence _fieldNamesArray = fieldNamesArray(fieldReferencingParameters);
    builder.append(_fieldNamesArray, "\t");
    builder.append("}, new String[]{");
    builder.append(finderParameterNamesCommaSeparated, "\t");
    builder.append("});");
    builder.newLineIfNotEmpty();
    builder.append("}");
    builder.newLine();
    return builder;
  }

  /**
   * The checks are case-sensitive prefix tests, and their order matters. "findOneByCode" must hit
   * "findOneBy" before the broader "find" test, and "findActive" maps to "findBy".
   * "updateWhereState" maps to "updateWhere", while any other name, such as "idsByOwner", is
   * returned unchanged.
   */
  public String superOperationName(CmnOperation operation) {
    if (operation.getName().startsWith("findOne"))
      return "findOneBy";
    if (operation.getName().startsWith("find"))
      return "findBy";
    if (operation.getName().startsWith("updateWhere"))
      return "updateWhere";
    return operation.getName();
  }

  /**
   * Joins the field constant names with "," and no space. The first-element flag stops a leading
   * comma. An empty iterable yields empty text, so the caller emits "new String[]{}".
   */
  public CharSequence fieldNamesArray(Iterable<CmnOperationParameter> parameters) {
    StringConcatenation builder = new StringConcatenation();
    boolean _hasElements = false;
    for (CmnOperationParameter parameter : parameters) {
      if (!_hasElements) {
        _hasElements = true;
      } else {
        // appendImmediate places the comma directly after the previous name, before any trailing
        // whitespace already in the builder.
        builder.appendImmediate(",", "");
      }
      CharSequence _fieldConstantName = daoHelper.fieldConstantName(parameter.getReferencedField());
      builder.append(_fieldConstantName);
    }
    return builder;
  }
}
