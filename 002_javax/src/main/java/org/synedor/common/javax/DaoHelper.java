/*
 * Builds the pieces of DAO source that come from model operations and fields: constant names, DAO
 * method names, parameter declarations and return types, all as text. It also picks operations out
 * of a collection by name. Type names pass through the ClassGeneratorContext's toLocalType before
 * they are written. operationParameterName supplies the name that the other parameter helpers
 * share. Naming relies on the NameHelper and CmnModelHelper instances created with the class.
 */
package org.synedor.common.javax;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.synedor.common.helper.CmnModelHelper;
import org.synedor.common.helper.NameHelper;
import org.synedor.common.java.ClassGeneratorContext;
import org.synedor.core.model.CmnComplexType;
import org.synedor.core.model.CmnEnumeration;
import org.synedor.core.model.CmnField;
import org.synedor.core.model.CmnOperation;
import org.synedor.core.model.CmnOperationParameter;
import org.synedor.core.model.CmnType;

@SuppressWarnings("all")
public class DaoHelper {
  @Extension
  protected NameHelper nameHelper = new NameHelper();
  
  @Extension
  protected CmnModelHelper cmnModelHelper = new CmnModelHelper();
  
  /**
   * Builds the constant name from the field's Java name: it is converted by
   * camelCaseToUnderLineSeperated, upper-cased, and then given the suffix _FIELD.
   */
  public CharSequence fieldConstantName(final CmnField field) {
    StringConcatenation _builder = new StringConcatenation();
    String _javaName = this.cmnModelHelper.javaName(field);
    String _camelCaseToUnderLineSeperated = this.nameHelper.camelCaseToUnderLineSeperated(_javaName);
    String _upperCase = _camelCaseToUnderLineSeperated.toUpperCase();
    _builder.append(_upperCase);
    _builder.append("_FIELD");
    return _builder;
  }
  
  public String daoOperationName(final CmnOperation operation) {
    String _xblockexpression = null;
    {
      // The operation name is the prefix, and each parameter that references a field appends that
      // field's name passed through toFirstUpper. For example, findBy with parameters on fields
      // name and city yields findByNameAndCity, provided toFirstUpper capitalises the first
      // letter.
      String operationName = operation.getName();
      boolean first = true;
      final List<CmnOperationParameter> _parameters = operation.getParameters();
      for (final CmnOperationParameter parameter : _parameters) {
        // And is added before every parameter after the first, even one that references no field,
        // because the separator is decided before the field check.
        if ((!first)) {
          String _operationName = operationName;
          operationName = (_operationName + "And");
        } else {
          first = false;
        }
        CmnField _referencedField = parameter.getReferencedField();
        boolean _tripleNotEquals = (_referencedField != null);
        if (_tripleNotEquals) {
          String _name = parameter.getReferencedField().getName();
          String _firstUpper = this.nameHelper.toFirstUpper(_name);
          operationName = (operationName + _firstUpper);
        }
      }
      _xblockexpression = operationName;
    }
    return _xblockexpression;
  }
  
  public CharSequence operationReturnType(final CmnComplexType complexType, final CmnOperation operation, final ClassGeneratorContext context) {
    CharSequence _xblockexpression = null;
    {
      // With no declared return type, the operation returns the complex type itself. A finder on
      // Person therefore yields the local name of Person, or a Collection of it, depending on the
      // name test below.
      String returnJavaType = null;
      CmnType _returnType = operation.getReturnType();
      boolean _tripleNotEquals = (_returnType != null);
      if (_tripleNotEquals) {
        returnJavaType = context.toLocalType(this.cmnModelHelper.javaType(operation.getReturnType()));
      } else {
        returnJavaType = context.toLocalType(this.cmnModelHelper.javaType(complexType));
      }
      // single-result and update operations return the plain type, all others a collection
      boolean _xifexpression = false;
      String _name = operation.getName();
      boolean _startsWith = _name.startsWith("findOneBy");
      if (_startsWith) {
        _xifexpression = true;
      } else {
        String _name_1 = operation.getName();
        boolean _startsWith_1 = _name_1.startsWith("updateWhere");
        _xifexpression = _startsWith_1;
      }
      if (_xifexpression) {
        return returnJavaType;
      }
      // Only the collection path asks the context for java.util.Collection. The result is
      // discarded and the text below writes the short name Collection, so the call matters only
      // for its effect on the context.
      context.toLocalType("java.util.Collection");
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("Collection<");
      _builder.append(returnJavaType);
      _builder.append(">");
      _xblockexpression = _builder;
    }
    return _xblockexpression;
  }
  
  public Iterable<CmnOperation> findByOperations(final Collection<CmnOperation> allOperations) {
    final Functions.Function1<CmnOperation, Boolean> _function = (CmnOperation operation) -> {
      // Matches the exact names findBy and findOneBy, whereas operationReturnType and
      // updateOperations test prefixes, so an operation named findOneByName is not selected here.
      return Boolean.valueOf((Objects.equals(operation.getName(), "findBy") || Objects.equals(operation.getName(), "findOneBy")));
    };
    return IterableExtensions.<CmnOperation>filter(allOperations, _function);
  }
  
  public Iterable<CmnOperation> idsByOperations(final Collection<CmnOperation> allOperations) {
    final Functions.Function1<CmnOperation, Boolean> _function = (CmnOperation operation) -> {
      String _name = operation.getName();
      // Keeps only operations named exactly idsBy.
      return Boolean.valueOf(Objects.equals(_name, "idsBy"));
    };
    return IterableExtensions.<CmnOperation>filter(allOperations, _function);
  }
  
  public Iterable<CmnOperation> updateOperations(final Collection<CmnOperation> allOperations) {
    final Functions.Function1<CmnOperation, Boolean> _function = (CmnOperation operation) -> {
      String _name = operation.getName();
      // This is a prefix test, unlike the finder filters, so every name beginning with updateWhere
      // matches.
      return Boolean.valueOf(_name.startsWith("updateWhere"));
    };
    return IterableExtensions.<CmnOperation>filter(allOperations, _function);
  }
  
  public CharSequence generateOperationParameter(final CmnOperationParameter parameter, final ClassGeneratorContext context) {
    CharSequence _xblockexpression = null;
    {
      // An explicit parameter type wins; otherwise the referenced field's type is used, so one of
      // the two must be set.
      CmnType type = null;
      CmnType _type = parameter.getType();
      boolean _tripleNotEquals = (_type != null);
      if (_tripleNotEquals) {
        type = parameter.getType();
      } else {
        type = parameter.getReferencedField().getType();
      }
      final String name = this.operationParameterName(parameter);
      StringConcatenation _builder = new StringConcatenation();
      String _localType = context.toLocalType(this.cmnModelHelper.javaType(type));
      _builder.append(_localType);
      _builder.append(" ");
      _builder.append(name);
      _xblockexpression = _builder;
    }
    return _xblockexpression;
  }
  
  public CharSequence finderParameterName(final CmnOperationParameter parameter) {
    CharSequence _xifexpression = null;
    CmnType _type = null;
    // A parameter without a referenced field leaves the type null, which fails the instanceof test
    // and falls through to the plain name.
    CmnField _referencedField = parameter.getReferencedField();
    if (_referencedField!=null) {
      _type=_referencedField.getType();
    }
    // Enumeration-typed parameters are passed on as their string form; a parameter named status
    // becomes status.toString() in the generated code.
    if ((_type instanceof CmnEnumeration)) {
      CharSequence _xblockexpression = null;
      {
        final CharSequence name = this.operationParameterName(parameter);
        StringConcatenation _builder = new StringConcatenation();
        _builder.append(name);
        _builder.append(".toString()");
        _xblockexpression = _builder;
      }
      _xifexpression = _xblockexpression;
    } else {
      _xifexpression = this.operationParameterName(parameter);
    }
    return _xifexpression;
  }
  
  public String operationParameterName(final CmnOperationParameter parameter) {
    String _xifexpression = null;
    String _name = parameter.getName();
    boolean _tripleNotEquals = (_name != null);
    // The explicit parameter name takes precedence; otherwise the referenced field's name is used,
    // so one of them must be present.
    if (_tripleNotEquals) {
      _xifexpression = parameter.getName();
    } else {
      _xifexpression = parameter.getReferencedField().getName();
    }
    return _xifexpression;
  }
}
