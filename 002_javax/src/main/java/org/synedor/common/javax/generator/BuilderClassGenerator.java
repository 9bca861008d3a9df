/*
 * Generates the Java source of a fluent builder for a CmnComplexType, placed in the model's
 * namespace plus ".factory" and named after the type plus "Builder". The builder class takes a
 * self-bounded type parameter T, so builder subclasses for derived types get their own type back
 * from every setter through getThis(). When the type has a base type, the builder extends the base
 * type's builder and chains through its constructor and build(). Otherwise it keeps the model
 * object in a final field. The generated content declares one builder field per model field, a
 * constructor taking the model object, one setter per field, and build(), which copies every
 * builder field into the model object.
 */
package org.synedor.common.javax.generator;

import java.util.Objects;

import javax.inject.Singleton;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.StringExtensions;
import org.synedor.common.java.ClassGeneratorContext;
import org.synedor.common.java.generator.ClassGenerator;
import org.synedor.core.model.CmnComplexType;
import org.synedor.core.model.CmnField;
import org.synedor.core.model.CmnType;

@Singleton
public class BuilderClassGenerator extends ClassGenerator<CmnComplexType, ClassGeneratorContext<CmnComplexType>> {

    public String getPackageName(ClassGeneratorContext<CmnComplexType> context) {
        // For a model namespace "a.b" this yields "a.b.factory", matching the package that
        // getBaseClass assumes for base builders.
        return cmnModelHelper.getModel(context.getClassObject()).getNamespace() + ".factory";
    }

    public String getClassName(ClassGeneratorContext<CmnComplexType> context) {
        // Type "Order" gives "OrderBuilder". generateClassContent derives the same name
        // independently, from the last segment of the Java type.
        return context.getClassObject().getName() + "Builder";
    }

    public CharSequence generateClassDefinition(ClassGeneratorContext<CmnComplexType> context) {
        String builderClassName = context.getClassName();

        StringConcatenation sb = new StringConcatenation();
        sb.append("public");
        // The result of generateAbstract is appended directly after "public" with no separator, so
        // any keyword it returns must carry its own leading space.
        sb.append(generateAbstract(context));
        sb.append(" ");
        sb.append(classKeyWord(context));
        sb.append(" ");
        sb.append(builderClassName);
        // For "OrderBuilder" this emits "OrderBuilder<T extends OrderBuilder<T>>". The recursive
        // bound is what makes the setters' return type T safe to cast in getThis().
        sb.append("<T extends ");
        sb.append(builderClassName);
        sb.append("<T>>");
        sb.append(generateClassExtension(context));
        sb.append(generateImplementations(context));
        sb.append(" {");
        sb.newLineIfNotEmpty();

        return sb;
    }

    public CharSequence generateClassExtension(ClassGeneratorContext<CmnComplexType> context) {
        // Stays null when the context has no base class, so a root builder gets no extends clause.
        CharSequence result = null;

        if (context.getBaseClass() != null) {
            // Only the simple name is written, e.g. "a.b.factory.BaseBuilder" becomes " extends
            // BaseBuilder<T>". T is passed on so the whole chain shares the most derived builder
            // type.
            result = " extends " + cmnModelHelper.lastSegment(context.getBaseClass()) + "<T>";
        }

        return result;
    }

    /**
     * Returns the qualified name of the base type's builder, built with the same ".factory" and
     * "Builder" conventions as getPackageName and getClassName. It returns null unless the class
     * object is a CmnType with a base type.
     */
    public String getBaseClass(ClassGeneratorContext<CmnComplexType> context) {
        if (context.getClassObject() instanceof CmnType) {
            if (context.getClassObject().getBaseType() != null) {
                String baseBuilderClass = cmnModelHelper.getModel(context.getBaseType()).getNamespace() + ".factory.";
                baseBuilderClass += context.getBaseType().getName() + "Builder";
                return baseBuilderClass;
            }
        }
        return null;
    }

    public boolean hasTimestamp(CmnComplexType complexType) {
        Functions.Function1<CmnField, Boolean> function = new Functions.Function1<CmnField, Boolean>() {

            @Override
            public Boolean apply(CmnField field) {
                // Matches on the exact type name "Timestamp", the same test setterValue uses to
                // wrap values.
                return Objects.equals(field.getType().getName(), "Timestamp");
            }
        };
        return IterableExtensions.exists(complexType.getFields(), function);
    }

    @Override
    public CharSequence generateClassContent(CmnComplexType clazz, ClassGeneratorContext<CmnComplexType> context) {
        String qualifiedModelElementClass = cmnModelHelper.javaType(clazz);
        String modelElementClass = cmnModelHelper.lastSegment(qualifiedModelElementClass);
        String modelElementInstance = StringExtensions.toFirstLower(modelElementClass);
        String builderName = modelElementClass + "Builder";

        // Annotation
        context.addClassAnnotation("jakarta.inject.Singleton");

        // The static import is added only when at least one setter will actually call
        // unmodifiableTimestamp.
        if (hasTimestamp(clazz))
            context.addImport("static org.synedor.demo.common.access.AccessUtil.unmodifiableTimestamp");

        StringConcatenation sb = new StringConcatenation();

        // private field
        if (context.getBaseType() == null) {
            sb.newLine();
            sb.append("private final ");
            sb.append(context.toLocalType(qualifiedModelElementClass));
            sb.append(" ");
            sb.append(modelElementInstance);
            sb.append(";");
            sb.newLineIfNotEmpty();
        }

        sb.newLine();

        // fields of the builder
        for (CmnField field : clazz.getFields()) {
            // Each builder field must carry the name from javaFieldName, because the setters and
            // build() refer to it by that name.
            sb.append(generateField(field, false, context));
            sb.newLineIfNotEmpty();
        }

        // constructor to set object
        sb.newLine();
        sb.append("public ");
        sb.append(builderName);
        sb.append("(");
        sb.append(modelElementClass);
        sb.append(" ");
        sb.append(modelElementInstance);
        sb.append(") {");
        sb.newLineIfNotEmpty();
        sb.append("\t");

        if (context.getBaseType() != null) {
            sb.append("super(");
            // The "\t" argument indents any further lines of the appended value to the current
            // level.
            sb.append(modelElementInstance, "\t");
            sb.append(");");
        } else {
            // drops the whitespace-only line before the assignment
            sb.newLineIfNotEmpty();
            sb.append("\t");
            sb.append("this.");
            sb.append(modelElementInstance, "\t");
            sb.append(" = ");
            sb.append(modelElementInstance, "\t");
            sb.append(";");
        }
        sb.newLineIfNotEmpty();
        sb.append("}");
        sb.newLine();
        sb.newLine();

        // getter
        sb.append("@SuppressWarnings(\"unchecked\")");
        sb.newLine();
        // Setters return getThis() instead of this, so a chained call on a derived builder keeps
        // the derived builder's type.
        sb.append("protected T getThis() {");
        sb.newLine();
        sb.append("\t");
        sb.append("return (T) this;");
        sb.newLine();
        sb.append("}");
        sb.newLine();

        // setters
        for (CmnField field : clazz.getFields()) {
            // Each field gets one setter named after the field, e.g. "name(String name)".
            sb.append(generateBuilderSetter(builderName, field, context));
            sb.newLineIfNotEmpty();
        }

        // build method
        sb.newLine();
        sb.append("public ");
        sb.append(modelElementClass);
        sb.append(" build() {");
        sb.newLineIfNotEmpty();
        sb.append("\t");

        // In a derived builder, super.build() first copies the base type's fields into the shared
        // instance and returns it. The cast back to this type is valid because that same instance
        // came in through this builder's constructor.
        if (context.getBaseType() != null) {
            sb.append(context.toLocalType(qualifiedModelElementClass), "\t");
            sb.append(" ");
            sb.append(modelElementInstance, "\t");
            sb.append(" = (");
            sb.append(modelElementClass, "\t");
            sb.append(")super.build();");
        }

        sb.newLineIfNotEmpty();
        // Copies every field of this type into the instance, e.g. field "name" on instance "order"
        // gives "order.setName(name);". Unset builder fields are copied too.
        for (CmnField field : clazz.getFields()) {
            sb.append("\t");
            sb.append(generateFieldSetterCall(modelElementInstance, field), "\t");
            sb.newLineIfNotEmpty();
        }
        sb.append("\t");
        sb.append("return ");
        sb.append(modelElementInstance, "\t");
        sb.append(";");
        sb.newLineIfNotEmpty();
        sb.append("}");
        sb.newLine();
        sb.newLine();

        return sb;
    }

    public CharSequence generateFieldSetterCall(String modelElementInstance, CmnField field) {
        String fieldName = javaFieldName(field);

        // Field "name" on instance "order" yields "order.setName(name);".
        return modelElementInstance + ".set" + StringExtensions.toFirstUpper(fieldName) + "(" + fieldName + ");";
    }

    public CharSequence generateBuilderSetter(String builderName, CmnField field, ClassGeneratorContext<CmnComplexType> context) {
        String fieldType = toLocalFieldType(context, field);
        String fieldName = javaFieldName(field);
        String returnValue = fieldName;
        StringConcatenation sb = new StringConcatenation();
        // A collection field takes a List of the field type and stores it as passed; only
        // non-collection fields go through setterValue.
        if (cmnModelHelper.isCollection(field)) {
            sb.newLine();
            sb.append("public T ");
            sb.append(fieldName);
            sb.append("(List<");
            sb.append(context.toLocalType(fieldType));
            sb.append("> ");
            sb.append(fieldName);
            sb.append(") {");
            sb.newLineIfNotEmpty();
            sb.append("\t");
            sb.append("this.");
            sb.append(fieldName, "\t");
            sb.append(" = ");
            sb.append(returnValue, "\t");
            sb.append(";");
            sb.newLineIfNotEmpty();
            sb.append("\t");
            sb.append("return getThis();");
            sb.newLine();
            sb.append("}");
            sb.newLine();
        } else {
            // Swaps the plain parameter name for its possibly wrapped form, so Timestamp values
            // are stored through unmodifiableTimestamp.
            returnValue = setterValue(field);
            sb.newLine();
            sb.append("public T ");
            sb.append(fieldName);
            sb.append("(");
            sb.append(fieldType);
            sb.append(" ");
            sb.append(fieldName);
            sb.append(") {");
            sb.newLineIfNotEmpty();
            sb.append("\t");
            sb.append("this.");
            sb.append(fieldName, "\t");
            sb.append(" = ");
            sb.append(returnValue, "\t");
            sb.append(";");
            sb.newLineIfNotEmpty();
            sb.append("\t");
            sb.append("return getThis();");
            sb.newLine();
            sb.append("}");
            sb.newLine();
        }
        return sb;
    }

    public String javaFieldName(CmnField field) {
        // Every generated member name for a field comes from here, which keeps the builder field,
        // setter and build() call in agreement.
        return cmnModelHelper.javaDtoFieldName(field);
    }

    public String setterValue(CmnField field) {
        String fieldName = javaFieldName(field);
        String returnValue = fieldName;

        String typeName = field.getType().getName();
        if (Objects.equals(typeName, "Timestamp")) {
            // Field "created" of type Timestamp gives "unmodifiableTimestamp(created)". This
            // relies on the static import added when hasTimestamp is true.
            returnValue = "unmodifiableTimestamp(" + returnValue + ")";
        }

        return returnValue;
    }
}
