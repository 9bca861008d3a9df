/*
 * Generates the source of a Java DAO interface for one model complex type. It derives the package,
 * name and generic Dao supertype from the model, and fills the body with table, entity and
 * field-name constants followed by Vert.x Future method signatures. generateClassContent collects
 * fields across the base-type chain and uses DaoHelper to sort the type's operations into find,
 * ids and update groups. It hands each operation to the generator for its group and concatenates
 * the results under section headers. Imports and local type names are registered on the
 * ClassGeneratorContext passed through every method while the text is written.
 */
package org.synedor.common.javax.generator;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.StringExtensions;
import org.synedor.common.helper.NameHelper;
import org.synedor.common.java.ClassGeneratorContext;
import org.synedor.common.java.generator.ClassGenerator;
import org.synedor.common.javax.DaoHelper;
import org.synedor.core.model.CmnComplexType;
import org.synedor.core.model.CmnField;
import org.synedor.core.model.CmnOperation;
import org.synedor.core.model.CmnOperationParameter;
import org.synedor.core.model.CmnType;

/**
 * A single shared instance serves every type; nothing per class is kept in fields, and all
 * per-class data travels in the context argument.
 */
@Singleton
public class DaoInterfaceGenerator extends ClassGenerator<CmnComplexType, ClassGeneratorContext<CmnComplexType>> {

  @Inject @Extension
  protected NameHelper nameHelper;

  /**
   * Classifies operations into groups and supplies constant names, DAO method names, return types
   * and parameter text for the signatures written here.
   */
  @Inject @Extension
  protected DaoHelper daoHelper;

  /**
   * Appended after the model namespace to form the package of every generated DAO.
   */
  private final String daoPackagePostfix = "dao";

  /**
   * For a type in namespace org.example.model this yields org.example.model.dao, so all DAOs of
   * one model share a package.
   */
  public String getPackageName(final ClassGeneratorContext<CmnComplexType> context) {
    final String namespace = this.cmnModelHelper.getModel(context.getClassObject()).getNamespace();
    final String _plus = (namespace + ".");
    return (_plus + this.daoPackagePostfix);
  }
  
  /**
   * The interface name is the type name plus Dao, e.g. Person becomes PersonDao.
   */
  public String getClassName(final ClassGeneratorContext<CmnComplexType> context) {
    StringConcatenation _builder = new StringConcatenation();
    String _name = context.getClassObject().getName();
    _builder.append(_name);
    _builder.append("Dao");
    return _builder.toString();
  }
  
  /**
   * Fully qualified name of the generic supertype; generateClassExtension registers its import and
   * writes the parameterised form.
   */
  public String getBaseClass(final ClassGeneratorContext<CmnComplexType> context) {
    return "org.synedor.common.dao.Dao";
  }

  /**
   * Produces the text that follows the class name, e.g. " extends Dao<Person>"; the leading space
   * separates it from the name.
   */
  public CharSequence generateClassExtension(final ClassGeneratorContext<CmnComplexType> context) {
    {
      context.addImport("org.synedor.common.dao.Dao");
      StringConcatenation _builder = new StringConcatenation();
      _builder.append(" ");
      _builder.append("extends Dao<");
      String _name = context.getClassObject().getName();
      _builder.append(_name, " ");
      _builder.append(">");
      return _builder;
    }
  }
  
  @Override
  public CharSequence generateClassContent(final CmnComplexType complexType, final ClassGeneratorContext<CmnComplexType> context) {
    {
      // The entity type appears in the Dao type argument and in update parameters, so its import
      // is registered before any body text.
      context.addImport(cmnModelHelper.javaType(complexType));
      final Collection<CmnField> allFields = CollectionLiterals.<CmnField>newArrayList();
      // collectFields walks base types first, so inherited field constants are listed before the
      // type's own.
      this.collectFields(allFields, complexType);
      final Collection<CmnOperation> allOperations = this.cmnModelHelper.allOperations(complexType, true);
      // The find-by operations are copied into a list once, so the contains test below and the
      // later loop both use the same fixed collection.
      final List<CmnOperation> findByOperations = IterableExtensions.<CmnOperation>toList(this.daoHelper.findByOperations(allOperations));
      // Operations that DaoHelper does not classify as find-by but whose name still starts with
      // "find" are written with the same signature generator; this view is lazy and is evaluated
      // again each time it is sized or looped over.
      final Iterable<CmnOperation> otherFindOperations = IterableExtensions.<CmnOperation>filter(IterableExtensions.<CmnOperation>filter(allOperations, ((Functions.Function1<CmnOperation, Boolean>) (CmnOperation o) -> {
        boolean _contains = findByOperations.contains(o);
        return Boolean.valueOf((!_contains));
      })), ((Functions.Function1<CmnOperation, Boolean>) (CmnOperation operation) -> {
        String _name = operation.getName();
        return Boolean.valueOf(_name.startsWith("find"));
      }));
      final Iterable<CmnOperation> idsByOperations = this.daoHelper.idsByOperations(allOperations);
      final Iterable<CmnOperation> updateOperations = this.daoHelper.updateOperations(allOperations);
      StringConcatenation _builder = new StringConcatenation();
      _builder.newLine();
      _builder.append("/* table and entity name */");
      _builder.newLine();
      // TABLE_NAME comes from the model helper's table name; ENTITY_NAME is the type name with a
      // lower-case first letter, e.g. Person gives "person".
      _builder.append("String TABLE_NAME = \"");
      String _tableName = this.cmnModelHelper.tableName(context.getClassObject());
      _builder.append(_tableName);
      _builder.append("\";");
      _builder.newLineIfNotEmpty();
      _builder.append("String ENTITY_NAME = \"");
      String _firstLower = StringExtensions.toFirstLower(context.getClassObject().getName());
      _builder.append(_firstLower);
      _builder.append("\";");
      _builder.newLineIfNotEmpty();
      _builder.newLine();
      _builder.append("/* field names */");
      _builder.newLine();
      {
        // One String constant per collected field, with inherited ones first.
        for(final CmnField field : allFields) {
          CharSequence _generateFieldName = this.generateFieldName(field, context);
          _builder.append(_generateFieldName);
          _builder.newLineIfNotEmpty();
        }
      }
      {
        // The find header is written only when either find group has at least one operation, so a
        // type without finders gets no empty section.
        if ((((findByOperations.size() > 0) || (IterableExtensions.size(otherFindOperations) > 0)))) {
          _builder.newLine();
          _builder.append("\t\t");
          _builder.append("/* find */");
          _builder.newLine();
          {
            for(final CmnOperation findOperation : findByOperations) {
              _builder.append("\t\t");
              CharSequence _generateFindByOperation = this.generateFindByOperation(complexType, findOperation, context);
              // Passing the indentation makes any further lines inside the appended signature keep
              // the same two-tab indent.
              _builder.append(_generateFindByOperation, "\t\t");
              _builder.newLineIfNotEmpty();
            }
          }
          {
            for(final CmnOperation otherFindOperation : otherFindOperations) {
              _builder.append("\t\t");
              CharSequence _generateFindByOperation_1 = this.generateFindByOperation(complexType, otherFindOperation, context);
              _builder.append(_generateFindByOperation_1, "\t\t");
              _builder.newLineIfNotEmpty();
            }
          }
        }
      }
      // The ids and update sections follow the same rule: the header and signatures appear only
      // when the group is non-empty.
      final boolean idsGreaterThan = IterableExtensions.size(idsByOperations) > 0;
      if (idsGreaterThan) {
        _builder.newLine();
        _builder.append("\t\t");
        _builder.append("/* ids */");
        _builder.newLine();
        for(final CmnOperation idsOperation : idsByOperations) {
          _builder.append("\t\t");
          CharSequence _generateIdsOperation = this.generateIdsOperation(complexType, idsOperation, context);
          _builder.append(_generateIdsOperation, "\t\t");
          _builder.newLineIfNotEmpty();
        }
      }
      final boolean updateGreaterThan = IterableExtensions.size(updateOperations) > 0;
      if (updateGreaterThan) {
        _builder.newLine();
        _builder.append("\t\t");
        _builder.append("/* update */");
        _builder.newLine();
        for(final CmnOperation updateOperation : updateOperations) {
          _builder.append("\t\t");
          CharSequence _generateUpdateOperation = this.generateUpdateOperation(complexType, updateOperation, context);
          _builder.append(_generateUpdateOperation, "\t\t");
          _builder.newLineIfNotEmpty();
        }
      }
      _builder.newLine();
      return _builder;
    }
  }
  
  /**
   * Recurses to the base type before adding this type's fields, so the list runs from the root of
   * the hierarchy down; the recursion ends at the first base that is not a CmnComplexType,
   * including a null base.
   */
  public void collectFields(final Collection<CmnField> collectedFields, final CmnType type) {
    if ((type instanceof CmnComplexType)) {
      this.collectFields(collectedFields, ((CmnComplexType)type).getBaseType());
      collectedFields.addAll(((CmnComplexType)type).getFields());
    }
  }
  
  /**
   * Emits one constant line that maps the DaoHelper constant name to the field's Java name as a
   * string literal.
   */
  public CharSequence generateFieldName(final CmnField field, final ClassGeneratorContext context) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("String ");
    CharSequence _fieldConstantName = this.daoHelper.fieldConstantName(field);
    _builder.append(_fieldConstantName);
    _builder.append(" =  \"");
    String _javaName = this.cmnModelHelper.javaName(field);
    _builder.append(_javaName);
    _builder.append("\";");
    _builder.newLineIfNotEmpty();
    return _builder;
  }
  
  /**
   * Builds a signature of the form Future<ReturnType> daoName(param, param); the return type and
   * parameter text come from DaoHelper.
   */
  public CharSequence generateFindByOperation(final CmnComplexType complexType, final CmnOperation operation, final ClassGeneratorContext context) {
    {
      final CharSequence returnType = this.daoHelper.operationReturnType(complexType, operation, context);
      // Called only for its effect on the context; the literal Future is written regardless of the
      // returned name.
      context.toLocalType("io.vertx.core.Future");
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("Future<");
      _builder.append(returnType);
      _builder.append("> ");
      String _daoOperationName = this.daoHelper.daoOperationName(operation);
      _builder.append(_daoOperationName);
      _builder.append("(");
      {
        boolean _hasElements = false;
        // The flag suppresses the separator before the first parameter, so n parameters get n-1
        // commas and an operation without parameters yields "()".
        for(final CmnOperationParameter parameter : operation.getParameters()) {
          if (!_hasElements) {
            _hasElements = true;
          } else {
            _builder.appendImmediate(", ", "");
          }
          CharSequence _generateOperationParameter = this.daoHelper.generateOperationParameter(parameter, context);
          _builder.append(_generateOperationParameter);
        }
      }
      _builder.append(");");
      _builder.newLineIfNotEmpty();
      return _builder;
    }
  }
  
  /**
   * Ids operations always return Future<Collection<String>> whatever the operation declares, so
   * DaoHelper's return type is not consulted here.
   */
  public CharSequence generateIdsOperation(final CmnComplexType complexType, final CmnOperation operation, final ClassGeneratorContext context) {
    {
      context.toLocalType("io.vertx.core.Future");
      context.toLocalType("java.util.Collection");
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("Future<Collection<String>> ");
      String _daoOperationName = this.daoHelper.daoOperationName(operation);
      _builder.append(_daoOperationName);
      _builder.append("(");
      {
        boolean _hasElements = false;
        for(final CmnOperationParameter parameter : operation.getParameters()) {
          if (!_hasElements) {
            _hasElements = true;
          } else {
            _builder.appendImmediate(", ", "");
          }
          CharSequence _generateOperationParameter = this.daoHelper.generateOperationParameter(parameter, context);
          _builder.append(_generateOperationParameter);
        }
      }
      _builder.append(");");
      _builder.newLineIfNotEmpty();
      return _builder;
    }
  }
  
  /**
   * Update signatures take the entity as their first argument, followed by the operation's own
   * parameters.
   */
  public CharSequence generateUpdateOperation(final CmnComplexType complexType, final CmnOperation operation, final ClassGeneratorContext context) {
    {
      final CharSequence returnType = this.daoHelper.operationReturnType(complexType, operation, context);
      final String updateType = context.toLocalType(this.cmnModelHelper.javaType(complexType));
      context.toLocalType("io.vertx.core.Future");
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("Future<");
      _builder.append(returnType);
      _builder.append("> ");
      String _daoOperationName = this.daoHelper.daoOperationName(operation);
      _builder.append(_daoOperationName);
      _builder.append("(");
      _builder.append(updateType);
      _builder.append(" ");
      // The argument name is the local type name with a lower-case first letter, e.g. Person gives
      // "Person person".
      String _firstLower = StringExtensions.toFirstLower(updateType);
      _builder.append(_firstLower);
      // The comma after the entity argument is written only when further parameters follow, so a
      // parameterless update ends as "(Person person)".
      if (!operation.getParameters().isEmpty()) {
        _builder.append(", ");
      }
      {
        boolean _hasElements = false;
        for(final CmnOperationParameter parameter : operation.getParameters()) {
          if (!_hasElements) {
            _hasElements = true;
          } else {
            _builder.appendImmediate(", ", "");
          }
          CharSequence _generateOperationParameter = this.daoHelper.generateOperationParameter(parameter, context);
          _builder.append(_generateOperationParameter);
        }
      }
      _builder.append(");");
      _builder.newLineIfNotEmpty();
      return _builder;
    }
  }
}
