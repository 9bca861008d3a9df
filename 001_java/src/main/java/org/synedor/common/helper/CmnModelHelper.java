package org.synedor.common.helper;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Singleton;

import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.synedor.common.java.JavaTypeStrategy;
import org.synedor.common.java.Strategy;
import org.synedor.common.java.TableNameStrategy;
import org.synedor.core.model.CmnComplexType;
import org.synedor.core.model.CmnElement;
import org.synedor.core.model.CmnField;
import org.synedor.core.model.CmnFieldContainer;
import org.synedor.core.model.CmnModel;
import org.synedor.core.model.CmnObject;
import org.synedor.core.model.CmnOperation;
import org.synedor.core.model.CmnProperty;
import org.synedor.core.model.CmnType;

/**
 * Model queries and names shared by all generators. The naming strategies are created when called:
 * JavaTypeStrategy itself creates a CmnModelHelper.
 */
@Singleton
public class CmnModelHelper {

	/**
	 * A model is its own model; any other object belongs to the model it was added to.
	 */
	public CmnModel getModel(final CmnElement element) {
		if (element instanceof CmnModel) {
			return (CmnModel) element;
		}
		if (element instanceof CmnObject) {
			return ((CmnObject) element).getModel();
		}
		// An element that is neither a model nor an object gives null, so callers must check the
		// result.
		return null;
	}

	public String getName(final CmnElement element) {
		return element.getName();
	}

	/**
	 * "a.b.C" gives "C".
	 */
	public String lastSegment(final String qualifiedName) {
		// Without a dot, lastIndexOf gives -1 and the whole name is returned: "Customer" stays
		// "Customer".
		return qualifiedName.substring(qualifiedName.lastIndexOf(".") + 1);
	}

	/**
	 * "a.b.C" gives "a.b", a name without package gives "".
	 */
	public String packageSegments(final String qualifiedName) {
		final int lastDotIndex = qualifiedName.lastIndexOf(".");
		if (lastDotIndex < 0) {
			return "";
		}
		return qualifiedName.substring(0, lastDotIndex);
	}

	public boolean hasStereoType(final CmnElement element, final String stereoType) {
		return element.getStereotypes().contains(stereoType);
	}

	public boolean isVirtual(final CmnElement element) {
		return hasStereoType(element, "virtual");
	}

	/**
	 * The property's value is Boolean.TRUE or the string "true".
	 */
	public boolean isTrue(final CmnElement element, final String propertyName) {
		final CmnProperty property = element.getProperty(propertyName);
		// Any other value counts as false, including the string "TRUE" and Boolean.FALSE, as does
		// a missing property.
		return property != null && (Boolean.TRUE.equals(property.getValue()) || "true".equals(property.getValue()));
	}

	public String javaType(final CmnType type) {
		// The cast assumes the strategy yields a String; any other result throws
		// ClassCastException.
		return (String) new JavaTypeStrategy().apply(type);
	}

	public String tableName(final CmnComplexType complexType) {
		return (String) new TableNameStrategy().apply(complexType);
	}

	public String javaName(final CmnField field) {
		return (String) new Strategy().apply(field);
	}

	/**
	 * The name DTO fields are declared and assigned under; constructor parameters keep javaName.
	 */
	public String javaDtoFieldName(final CmnField field) {
		return javaName(field);
	}

	/**
	 * The element type; collections and dictionaries are wrapped by the generators.
	 */
	public String javaDtoFieldType(final CmnField field) {
		return javaType(field.getType());
	}

	/**
	 * Unbounded (-1) or more than one occurrence.
	 */
	public boolean isCollection(final CmnField field) {
		// maxOccurs 5 and -1 are collections; 0 and 1 are single values.
		return field.getMaxOccurs() == -1 || field.getMaxOccurs() > 1;
	}

	public boolean isDictionary(final CmnField field) {
		return hasStereoType(field, "dictionary");
	}

	public boolean isDtoObject(final CmnObject object) {
		return object instanceof CmnFieldContainer;
	}

	public Iterable<CmnField> dtoFields(final CmnFieldContainer container) {
		// Virtual fields never reach the generated DTOs, neither as fields nor in the constructor.
		return IterableExtensions.filter(container.getFields(), (CmnField field) -> !isVirtual(field));
	}

	public CmnFieldContainer getBaseFieldContainer(final CmnFieldContainer container) {
		final CmnType baseType = container.getBaseType();
		// A base type that is not a field container, or no base type at all, ends the chain with
		// null.
		if (baseType instanceof CmnFieldContainer) {
			return (CmnFieldContainer) baseType;
		}
		return null;
	}

	/**
	 * DTO fields that are immutable, or all of them when the container is; the base's come first
	 * when asked for.
	 */
	public Iterable<CmnField> getImmutableFields(final CmnFieldContainer container, final boolean withBase) {
		final List<CmnField> immutableFields = new ArrayList<>();
		if (container != null) {
			if (withBase) {
				// Recursion stops at the null check above, which yields an empty list. Base fields
				// come first, so the super(...) arguments keep their order: Vip(oId, name, level).
				Iterables.addAll(immutableFields, getImmutableFields(getBaseFieldContainer(container), true));
			}
			// An immutable container takes all its non-virtual fields, whatever their own
			// stereotypes.
			final boolean immutableContainer = hasStereoType(container, "immutable");
			for (final CmnField field : dtoFields(container)) {
				if (immutableContainer || hasStereoType(field, "immutable")) {
					immutableFields.add(field);
				}
			}
		}
		return immutableFields;
	}

	public Iterable<CmnField> allFields(final CmnComplexType complexType, final boolean withBase) {
		final List<CmnField> fields = new ArrayList<>();
		// Unlike getImmutableFields, virtual fields are kept here, and a base that is not a
		// complex type is skipped.
		if (withBase && complexType.getBaseType() instanceof CmnComplexType) {
			Iterables.addAll(fields, allFields((CmnComplexType) complexType.getBaseType(), true));
		}
		fields.addAll(complexType.getFields());
		return fields;
	}

	public Collection<CmnOperation> allOperations(final CmnComplexType complexType, final boolean withBase) {
		final List<CmnOperation> operations = new ArrayList<>();
		if (withBase && complexType.getBaseType() instanceof CmnComplexType) {
			operations.addAll(allOperations((CmnComplexType) complexType.getBaseType(), true));
		}
		operations.addAll(complexType.getOperations());
		return operations;
	}

	public String columnName(final CmnField field) {
		// The model name is used unchanged, so firstName stays firstName as a column.
		return field.getName();
	}

	/**
	 * The SQL type of the field's Java type; enumerations and references are stored as VARCHAR.
	 */
	public String columnType(final CmnField field) {
		// Only the simple name is compared: java.sql.Timestamp gives TIMESTAMP, and an enumeration
		// such as Status falls through to VARCHAR.
		switch (lastSegment(javaDtoFieldType(field))) {
			case "Integer": return "INTEGER";
			case "Long": return "BIGINT";
			case "Boolean": return "BOOLEAN";
			case "Timestamp": return "TIMESTAMP";
			case "BigDecimal": return "DECIMAL";
			case "Double": return "DOUBLE";
			default: return "VARCHAR";
		}
	}
}
