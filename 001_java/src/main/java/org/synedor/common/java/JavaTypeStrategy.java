/*
 * Computes the fully qualified Java type name of a model element. For types the checks run in
 * order: a "Timestamp" name maps to java.sql.Timestamp, then string types map to String, then an
 * explicit "javaType" value is used. Anything else is built from the model namespace and the
 * element name with an uppercased first letter. Field containers go into a "dto" subpackage unless
 * their model sets skipDtoPostfix, and enumerations into a "type" subpackage.
 */
package org.synedor.common.java;

import javax.inject.Singleton;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.StringExtensions;
import org.synedor.common.helper.CmnModelHelper;
import org.synedor.common.helper.TypeHelper;
import org.synedor.core.facility.AbstractStrategy;
import org.synedor.core.model.CmnElement;
import org.synedor.core.model.CmnEnumeration;
import org.synedor.core.model.CmnFieldContainer;
import org.synedor.core.model.CmnModel;
import org.synedor.core.model.CmnObject;
import org.synedor.core.model.CmnType;

@Singleton
public class JavaTypeStrategy extends AbstractStrategy {

	public static final String dtoPackagePostfix = "dto";
	
	@Extension
	protected CmnModelHelper cmnModelHelper = new CmnModelHelper();
	@Extension
	protected TypeHelper typeHelper = new TypeHelper();

	public Object apply(final CmnObject obj) {
		return getJavaType(obj);
	}

	public String getJavaType(final CmnElement obj) {
		if (obj instanceof CmnType) {
			final String objName = StringExtensions.toFirstUpper(((CmnType)obj).getName());
			// The name is compared after its first letter is uppercased, so a type named
			// "timestamp" also maps here.
			if ("Timestamp".equals(objName)) {
				return "java.sql.Timestamp";
			}
			final boolean isString = typeHelper.isString(((CmnType)obj));
			if (isString) {
				return "String";
			}
			
			// Read only after the two built-in cases, so a "javaType" value on a Timestamp or
			// string type is ignored.
			final String javaType = ((CmnType) obj).getString("javaType");
			if (javaType != null) {
				return javaType;
			}
		}
		String packageName = composePackageName(obj);
		if (obj instanceof CmnFieldContainer) {
			final CmnModel modelOfContainer = cmnModelHelper.getModel(obj);
			final boolean skipPostfix = cmnModelHelper.isTrue(modelOfContainer, "skipDtoPostfix");
			// For namespace "com.x" and container "order", this gives "com.x.Order" here and
			// "com.x.dto.Order" in the other branch.
			if (skipPostfix) {
				StringConcatenation _builder = new StringConcatenation();
				_builder.append(packageName);
				_builder.append(".");
				final String skipPostfixName = StringExtensions.toFirstUpper(((CmnFieldContainer)obj).getName());
				_builder.append(skipPostfixName);
				return _builder.toString();
			} else {
				StringConcatenation _builder = new StringConcatenation();
				_builder.append(packageName);
				_builder.append(".");
				_builder.append(dtoPackagePostfix);
				_builder.append(".");
				final String dtoName = StringExtensions.toFirstUpper(((CmnFieldContainer)obj).getName());
				_builder.append(dtoName);
				return _builder.toString();
			}
		} else {
			StringConcatenation _builder = new StringConcatenation();
			_builder.append(packageName);
			_builder.append(".");
			final String name = StringExtensions.toFirstUpper(cmnModelHelper.getName(obj));
			_builder.append(name);
			return _builder.toString();
		}
	}

	/**
	 * The helper must find a model for obj, because getNamespace is called on its result directly;
	 * an enumeration in "com.x" gets "com.x.type".
	 */
	protected String composePackageName(final CmnElement obj) {
		if (obj instanceof CmnEnumeration) {
			final String namespace = cmnModelHelper.getModel(obj).getNamespace();
			return namespace + ".type";
		} else {
			return cmnModelHelper.getModel(obj).getNamespace();
		}
	}
}
