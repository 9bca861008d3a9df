/*
 * Derives a default database table name for a complex type by running its model name through
 * camelCaseToUnderLineSeperated and lower-casing the result. Other model objects get null from
 * apply.
 */
package org.synedor.common.javax;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Extension;
import org.synedor.common.helper.NameHelper;
import org.synedor.core.facility.AbstractStrategy;
import org.synedor.core.model.CmnComplexType;
import org.synedor.core.model.CmnObject;

@SuppressWarnings("all")
public class TableNameStrategy extends AbstractStrategy {
  @Extension
  protected NameHelper nameHelper = new NameHelper();
  
  /**
   * Apply the transformation for a CmnObject element
   */
  public Object apply(final CmnObject obj) {
    if ((obj instanceof CmnComplexType)) {
      return this.defaultTableName(((CmnComplexType)obj));
    }
    // Callers receive null for anything that is not a complex type, so they must handle a missing
    // table name.
    return null;
  }
  
  public String defaultTableName(final CmnComplexType complexType) {
    StringConcatenation _builder = new StringConcatenation();
    String _name = complexType.getName();
    String _camelCaseToUnderLineSeperated = this.nameHelper.camelCaseToUnderLineSeperated(_name);
    String _lowerCase = _camelCaseToUnderLineSeperated.toLowerCase();
    _builder.append(_lowerCase);
    // Lower-casing comes after the conversion, so the returned name is entirely lower case
    // whatever the casing of the model name.
    return _builder.toString();
  }
}
