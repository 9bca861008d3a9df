/*
 * Turns a small where-clause notation stored on a model operation into Java argument text for a
 * DAO find call. The output is an array of field constant names, an array of value literals and an
 * optional SqlOperator constant. generateSimpleWhereStatement fetches the statement through
 * determineSqlStatement, strips its delimiters and splits it on whitespace. It then uses
 * collectBooleanOperators to locate connectors and addExpressionParameter to read each field =
 * value triple. Fields are resolved by name up the base-type chain, and values become quoted
 * strings or enum references.
 */
package org.synedor.common.javax.generator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.synedor.common.java.ClassGeneratorContext;
import org.synedor.common.javax.DaoHelper;
import org.synedor.core.model.CmnComplexType;
import org.synedor.core.model.CmnEnumeration;
import org.synedor.core.model.CmnField;
import org.synedor.core.model.CmnOperation;
import org.synedor.core.model.CmnType;

@Singleton
public class JPQLGenerator {

  @Inject @Extension
  protected DaoHelper daoHelper;

  /* parses statements of the form "=> where <field> = <value> [and|or ...];" */
  public CharSequence generateSimpleWhereStatement(final CmnOperation operation, final CmnComplexType complexType, final ClassGeneratorContext context) {
    // The operation must carry a statement: determineSqlStatement returns null when there is none,
    // and a null value would throw on the startsWith call below.
    String statement = this.determineSqlStatement(operation);
    boolean _and = false;
    boolean _startsWith = statement.startsWith("=>");
    if (!_startsWith) {
      _and = false;
    } else {
      boolean _endsWith = statement.endsWith(";");
      _and = _endsWith;
    }
    // Both the leading "=>" and the trailing ";" are required; anything else reaches the exception
    // at the end of this method.
    if (_and) {
      int _length = statement.length();
      final int _minus = (_length - 1);
      // For "=> where name = Bob and age = 5;" the delimiters are cut off, and the split gives
      // [where, name, =, Bob, and, age, =, 5].
      statement = statement.substring(2, _minus);
      final String[] tokens = statement.trim().split("\\s+");
      if (((tokens == null) || (((List<String>)Conversions.doWrapArray(tokens)).size() <= 0))) {
        return null;
      }
      // Statements whose first word is not "where" (any case) produce null rather than an error.
      final boolean equalsWhere = tokens[0].equalsIgnoreCase("where");
      if (equalsWhere) {
        // Maps each connector's token index to its word; the example gives {4=AND}.
        final Map<Integer, String> booleanOperators = this.collectBooleanOperators(tokens);
        final ArrayList<String> fieldNames = CollectionLiterals.<String>newArrayList();
        final ArrayList<String> fieldValues = CollectionLiterals.<String>newArrayList();
        // The first condition starts right after "where", at index 1; in the example that reads
        // name = Bob.
        this.addExpressionParameter(tokens, 1, complexType, fieldNames, fieldValues);
        // Each connector at index k is followed by a condition starting at k+1, so index 4 leads
        // to age = 5. Names and values are added together, so the two lists stay aligned pair by
        // pair.
        for (final Map.Entry<Integer, String> operatorEntry : booleanOperators.entrySet()) {
          this.addExpressionParameter(tokens, (1 + (operatorEntry.getKey()).intValue()), complexType, fieldNames, fieldValues);
        }
        {
          String operatorResult = null;
          // Only the token at index 4 is taken as the connector, which is where it falls after a
          // single three-token first condition; in the example it is "and", and one operator then
          // covers all conditions.
          final boolean _greaterThan = (((List<String>)Conversions.doWrapArray(tokens)).size() > 4);
          if (_greaterThan) {
            operatorResult = tokens[4];
          }
          // When no token names a known field, nothing is generated and null is returned.
          if ((fieldNames.size() > 0)) {
            return this.generateFindByWithParameters(fieldNames, fieldValues, operatorResult, context);
          }
        }
      }
    } else {
      String _plus = ("Unsupported statement delimiters \'" + statement);
      String _plus_1 = (_plus + "\'");
      throw new RuntimeException(_plus_1);
    }
    return null;
  }

  /**
   * Returns null when the operation has no statements; otherwise it prefers the statement keyed
   * "sql" and falls back to the one stored under a null key.
   */
  public String determineSqlStatement(final CmnOperation operation) {
    boolean _or = false;
    boolean _equals = Objects.equals(operation.getStatements(), null);
    if (_equals) {
      _or = true;
    } else {
      boolean _isEmpty = operation.getStatements().isEmpty();
      _or = _isEmpty;
    }
    if (_or) {
      return null;
    }
    String sqlStatement = operation.getStatement("sql");
    boolean _equals_1 = Objects.equals(sqlStatement, null);
    if (_equals_1) {
      sqlStatement = operation.getStatement(null);
    }
    return sqlStatement;
  }

  /**
   * Reads a field = value triple starting at fieldIndex and appends the field's constant name and
   * value literal; it returns false without adding anything when fewer than three tokens remain or
   * when the field name is not found.
   */
  public boolean addExpressionParameter(final String[] tokens, final int fieldIndex, final CmnComplexType complexType, final List<String> fieldNames, final List<String> fieldValues) {
    boolean _xblockexpression = false;
    {
      boolean _result = false;
      // With 8 tokens and fieldIndex 5 the check is 8 > 7, so tokens 5 to 7 are all present.
      final boolean _greaterThan = (((List<String>)Conversions.doWrapArray(tokens)).size() > (fieldIndex + 2));
      if (_greaterThan) {
        boolean _xblockexpression_1 = false;
        {
          // Equality is the only supported comparison; any other operator token throws instead of
          // being skipped.
          final boolean _equals = Objects.equals("=", tokens[(fieldIndex + 1)]);
          if (_equals) {
            boolean _result_1 = false;
            final String _get = tokens[fieldIndex];
            final CmnField field = this.getFieldWithName(complexType, _get);
            boolean _tripleNotEquals = (field != null);
            if (_tripleNotEquals) {
              boolean _xblockexpression_2 = false;
              {
                // The constant name from DaoHelper refers to the field-name constants that the DAO
                // interface declares.
                final String fieldConstant = this.daoHelper.fieldConstantName(field).toString();
                final String fieldParameter = this.parameterValue(field, tokens[(fieldIndex + 2)]);
                fieldNames.add(fieldConstant);
                _xblockexpression_2 = fieldValues.add(fieldParameter);
              }
              _result_1 = _xblockexpression_2;
            }
            _result = _result_1;
          } else {
            String _get_1 = tokens[(fieldIndex + 1)];
            String _plus = ("Unsupported expression operator \'" + _get_1);
            String _plus_1 = (_plus + "\'");
            throw new RuntimeException(_plus_1);
          }
          _xblockexpression_1 = _result;
        }
        _result = _xblockexpression_1;
      }
      _xblockexpression = _result;
    }
    return _xblockexpression;
  }

  /**
   * Enumeration values become an enum constant reference converted to string; everything else is
   * wrapped in double quotes as a Java string literal.
   */
  public String parameterValue(final CmnField field, final String string) {
    // For an enumeration type Status and token ACTIVE the result is Status.ACTIVE.toString(); any
    // other type, including numbers, gives a quoted literal, so 5 becomes "5".
    final CmnType type = field.getType();
    if ((type instanceof CmnEnumeration)) {
      final String _name = field.getType().getName();
      final String _plus = (_name + ".");
      final String _plus_1 = (_plus + string);
      return (_plus_1 + ".toString()");
    } else {
      return (("\"" + string) + "\"");
    }
  }

  /**
   * Looks in the type's own fields first, with an exact, case-sensitive name match, so a field
   * declared here takes precedence over a base field with the same name.
   */
  public CmnField getFieldWithName(final CmnComplexType type, final String fieldName) {
    final CmnField field = IterableExtensions.<CmnField>findFirst(type.getFields(), ((Functions.Function1<CmnField, Boolean>) (CmnField candidate) -> {
      String _name = candidate.getName();
      return Boolean.valueOf(Objects.equals(_name, fieldName));
    }));
    boolean _tripleNotEquals = (field != null);
    if (_tripleNotEquals) {
      return field;
    }
    // Moves up the chain only while the base is a complex type; when the chain ends without a
    // match, the result is null.
    final CmnType baseType = type.getBaseType();
    if ((baseType instanceof CmnComplexType)) {
      return this.getFieldWithName(((CmnComplexType) type.getBaseType()), fieldName);
    }
    return null;
  }

  /**
   * Produces text such as new String[]{A,B}, new String[]{"Bob","5"}, SqlOperator.AND, with
   * elements joined by bare commas; both lists must be in the same order.
   */
  public CharSequence generateFindByWithParameters(final List<String> fieldNames, final List<String> fieldValues, final String operator, final ClassGeneratorContext context) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("new String[]{");
    String _join = IterableExtensions.join(fieldNames, ",");
    _builder.append(_join);
    _builder.append("}, new String[]{");
    String _join_1 = IterableExtensions.join(fieldValues, ",");
    _builder.append(_join_1);
    _builder.append("}");
    // This returns null when no operator was found, so only the two arrays are written.
    CharSequence _generateSqlOperatorParameter = this.generateSqlOperatorParameter(operator, context);
    _builder.append(_generateSqlOperatorParameter);
    return _builder;
  }

  public CharSequence generateSqlOperatorParameter(final String operator, final ClassGeneratorContext context) {
    CharSequence _xblockexpression = null;
    {
      boolean _notEquals = (!Objects.equals(operator, null));
      if (_notEquals) {
        CharSequence _xblockexpression_1 = null;
        {
          // The SqlOperator import is registered only when an operator is actually emitted.
          context.addImport("org.synedor.demo.constants.SqlOperator");
          StringConcatenation _builder = new StringConcatenation();
          _builder.append(", SqlOperator.");
          // The connector is upper-cased to match the constant name, so "and" or "And" both become
          // AND.
          String _upperCase = operator.toUpperCase();
          _builder.append(_upperCase);
          _xblockexpression_1 = _builder;
        }
        _xblockexpression = _xblockexpression_1;
      }
    }
    return _xblockexpression;
  }

  /**
   * Scans every token, case-insensitively, and records the index of each "and" or "or"; the caller
   * reads only the keys, not the upper-cased values.
   */
  public Map<Integer, String> collectBooleanOperators(final String[] tokens) {
    final Map<Integer, String> operators = CollectionLiterals.<Integer, String>newHashMap();
    for (int i = 0; (i < ((List<String>)Conversions.doWrapArray(tokens)).size()); i++) {
      {
        final String token = tokens[i];
        final boolean equalsOr = token.equalsIgnoreCase("or");
        if (equalsOr) {
          operators.put(Integer.valueOf(i), "OR");
        } else {
          final boolean equalsAnd = token.equalsIgnoreCase("and");
          if (equalsAnd) {
            operators.put(Integer.valueOf(i), "AND");
          }
        }
      }
    }
    return operators;
  }
}
