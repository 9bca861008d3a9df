/*
 * Generates the Java source text of an enum from a CmnEnumeration model, in one of two shapes
 * picked by the integer stereotype. With that stereotype, generateClassDefinition declares the
 * enum as a MappedEnum keyed by Integer, and generateClassContent emits constants built from each
 * item's value property plus conversion helpers. Without it, collectItemProperties gathers typed
 * property names, and generateItemParameters writes each constant's arguments while
 * propertyValueOrNull records every value seen per property. generateItemProperties then turns
 * those records into fields, a constructor, getters and, for properties whose values are all
 * distinct, lazily built static lookup maps.
 */
package org.synedor.common.java.generator;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.StringExtensions;
import org.synedor.common.helper.CmnModelHelper;
import org.synedor.common.java.ClassGeneratorContext;
import org.synedor.core.model.CmnEnumeration;
import org.synedor.core.model.CmnEnumerationItem;

@Singleton
public class EnumerationClassGenerator extends ClassGenerator<CmnEnumeration, ClassGeneratorContext<CmnEnumeration>> {

    /**
     * Supplies hasStereoType, the single test that decides between the integer-mapped shape and
     * the property-based shape of the generated enum.
     */
    @Inject @Extension
    private CmnModelHelper _cmnModelHelper;

    @Override
    public String getPackageName(final ClassGeneratorContext<CmnEnumeration> it) {
        var packageName = super.getPackageName(it);

        // Example: a base package x.model yields x.model.type for every generated enum.
        return (packageName + ".type");
    }

    @Override
    public CharSequence generateClassDefinition(final ClassGeneratorContext<CmnEnumeration> it) {
        CharSequence _xifexpression = null;
        // generateClassContent repeats this stereotype test, and both must agree so that the
        // implements clause written here matches the getMappedValue method emitted in the body.
        boolean _hasStereoType = this._cmnModelHelper.hasStereoType(it.getClassObject(), "integer");
        if (_hasStereoType) {
            StringConcatenation _builder = new StringConcatenation();
            _builder.append("public enum ");
            String _className = it.getClassName();
            _builder.append(_className);
            _builder.append(" implements MappedEnum<");
            String _className2 = it.getClassName();
            _builder.append(_className2);
            _builder.append(", Integer> {");
            _builder.newLineIfNotEmpty();
            _xifexpression = _builder;
        } else {
            StringConcatenation _builder_1 = new StringConcatenation();
            _builder_1.append("public enum ");
            String _className_1 = it.getClassName();
            _builder_1.append(_className_1);
            _builder_1.append(" {");
            _builder_1.newLineIfNotEmpty();
            _xifexpression = _builder_1;
        }

        return _xifexpression;
    }

    /**
     * Builds an ordered map from property name to the Java type name used in the generated code.
     * It scans items in order, so the first item that defines a name fixes both its position and
     * its type. Only String, Boolean and Integer values register a name, so a property that holds
     * another type or null on every item is left out. The context parameter is not read. Example:
     * item A has code="x", item B has code=5 and flag=true, which gives {code=String,
     * flag=Boolean}.
     */
    public LinkedHashMap<String, String> collectItemProperties(final ClassGeneratorContext<CmnEnumeration> it,
            final CmnEnumeration enumeration) {

        final var itemProperties = CollectionLiterals.<String, String> newLinkedHashMap();

        var _enumItems = enumeration.getEnumItems();
        for (final var enumItem : _enumItems) {

            var _properties = enumItem.getProperties();
            for (final var propertyEntry : _properties) {

                final var name = propertyEntry.getKey();
                final var property = propertyEntry.getValue();
                var value = property.getValue();
                if (value instanceof String) {

                    // putIfAbsent keeps the type from the first item, so a later item whose value
                    // has a different type does not change it.
                    itemProperties.putIfAbsent(name, "String");

                } else if (value instanceof Boolean) {

                    itemProperties.putIfAbsent(name, "Boolean");

                } else if (value instanceof Integer) {

                    itemProperties.putIfAbsent(name, "Integer");
                }
            }
        }

        return itemProperties;
    }

    @Override
    public CharSequence generateClassContent(final CmnEnumeration it, final ClassGeneratorContext<CmnEnumeration> context) {
        CharSequence _xifexpression = null;
        var _size = it.getEnumItems().size();
        // Counts the constants emitted so far, so that only the last one is followed by the
        // semicolon that closes the constant list.
        var itemIndex = 0;
        boolean _hasStereoType = this._cmnModelHelper.hasStereoType(it, "integer");
        if (_hasStereoType) {
            // Registers the MappedEnum import with the context because the header from
            // generateClassDefinition names that interface.
            context.addImport("org.iworkz.common.enumeration.MappedEnum");
            StringConcatenation _builder = new StringConcatenation();
            _builder.newLine();
            {
                var _enumItems = it.getEnumItems();
                var _first = true;
                for (final var item : _enumItems) {
                    if (!_first) {
                        // appendImmediate places the comma directly after the previous constant,
                        // before the line break already written, so the output reads A(1), then
                        // B(2); with each constant on its own line.
                        _builder.appendImmediate(",", "");
                    } else {
                        _first = false;
                    }
                    var _name = item.getName();
                    _builder.append(_name);
                    _builder.append("(");
                    // The value property is written verbatim, so an item RED whose value is 3
                    // becomes RED(3).
                    var _value = this.value(item);
                    _builder.append(_value);
                    _builder.append(")");
                    // The post-increment compares the index before it counts this item. With 3
                    // items, only the third one (index 2) gets the semicolon.
                    if ((itemIndex++ == (_size - 1))) {
                        _builder.append(";");
                    }
                    _builder.newLineIfNotEmpty();
                }
            }
            _builder.newLine();
            // The generated static initializer puts a converter from Integer to this enum into
            // mappingFunctions, keyed by the enum's class.
            _builder.append("static {");
            _builder.newLine();
            _builder.append("    ");
            _builder.append("mappingFunctions.put(");
            String _className = context.getClassName();
            _builder.append(_className, "    ");
            _builder.append(".class, (Integer v) -> fromMappedValue(v));");
            _builder.newLineIfNotEmpty();
            _builder.append("}");
            _builder.newLine();
            _builder.newLine();
            _builder.append("private final int value;");
            _builder.newLine();
            _builder.newLine();
            String _className_1 = context.getClassName();
            _builder.append(_className_1);
            _builder.append("(int value) {");
            _builder.newLineIfNotEmpty();
            _builder.append("    ");
            _builder.append("this.value = value;");
            _builder.newLine();
            _builder.append("}");
            _builder.newLine();
            _builder.newLine();
            _builder.append("@Override");
            _builder.newLine();
            _builder.append("public Integer getMappedValue() {");
            _builder.newLine();
            _builder.append("    ");
            _builder.append("return value;");
            _builder.newLine();
            _builder.append("}");
            _builder.newLine();
            _builder.newLine();
            _builder.append("public static Integer toMappedValue(");
            String _className_2 = context.getClassName();
            _builder.append(_className_2);
            _builder.append(" item) {");
            _builder.newLineIfNotEmpty();
            _builder.append("    ");
            _builder.append("if (item != null) {");
            _builder.newLine();
            _builder.append("        ");
            _builder.append("return item.getMappedValue();");
            _builder.newLine();
            _builder.append("    ");
            _builder.append("} else {");
            _builder.newLine();
            _builder.append("        ");
            _builder.append("return null;");
            _builder.newLine();
            _builder.append("    ");
            _builder.append("}");
            _builder.newLine();
            _builder.append("}");
            _builder.newLine();
            _builder.newLine();
            _builder.append("public static ");
            String _className_3 = context.getClassName();
            _builder.append(_className_3);
            _builder.append(" fromMappedValue(Integer value) {");
            _builder.newLineIfNotEmpty();
            _builder.append("    ");
            _builder.append("if (value != null) {");
            _builder.newLine();
            _builder.append("        ");
            _builder.append("switch(value) {");
            _builder.newLine();
            var _enumItems_1 = it.getEnumItems();
            // Each item's value becomes a case label, so the values must be distinct integer
            // literals for the generated switch to compile.
            for (final var item_1 : _enumItems_1) {
                _builder.append("        ");
                _builder.append("case ");
                var _value_1 = this.value(item_1);
                _builder.append(_value_1, "        ");
                _builder.append(": return ");
                var _name_1 = item_1.getName();
                _builder.append(_name_1, "        ");
                _builder.append(";");
                _builder.newLineIfNotEmpty();
            }
            _builder.append("        ");
            // The generated default branch throws IllegalArgumentException naming the enum and the
            // unmatched value, while a null input returns null.
            _builder.append("default: throw new IllegalArgumentException(\"No ");
            String _className_4 = context.getClassName();
            _builder.append(_className_4, "        ");
            _builder.append(" defined for value \'\" + value +\"\'\");");
            _builder.newLineIfNotEmpty();
            _builder.append("        ");
            _builder.append("}");
            _builder.newLine();
            _builder.append("    ");
            _builder.append("} else {");
            _builder.newLine();
            _builder.append("        ");
            _builder.append("return null;");
            _builder.newLine();
            _builder.append("    ");
            _builder.append("}");
            _builder.newLine();
            _builder.append("}");
            _builder.newLine();
            _builder.newLine();
            // The generated mappedValueOf turns a constant name into its integer through
            // Enum.valueOf, which throws for a name that is not a constant.
            _builder.append("public static Integer mappedValueOf(String string) {");
            _builder.newLine();
            _builder.append("    ");
            _builder.append("if (string != null) {");
            _builder.newLine();
            _builder.append("        ");
            _builder.append("return valueOf(string).getMappedValue();");
            _builder.newLine();
            _builder.append("    ");
            _builder.append("} else {");
            _builder.newLine();
            _builder.append("        ");
            _builder.append("return null;");
            _builder.newLine();
            _builder.append("    ");
            _builder.append("}");
            _builder.newLine();
            _builder.append("}");
            _builder.newLine();
            _builder.newLine();
            _xifexpression = _builder;
        } else {
            // itemPropertyValues starts empty here. The item loop below fills it through
            // generateItemParameters, and it must be complete before generateItemProperties reads
            // it.
            final var itemProperties = this.collectItemProperties(context, it);
            final Set<Map.Entry<String, String>> itemPropertiesEntries = itemProperties.entrySet();
            final Map<String, Set<Object>> itemPropertyValues = new LinkedHashMap<String, Set<Object>>();
            StringConcatenation _builder_1 = new StringConcatenation();
            _builder_1.newLine();
            var _enumItems_2 = it.getEnumItems();
            var _first_1 = true;
            for (final var item_2 : _enumItems_2) {
                if (!_first_1) {
                    _builder_1.appendImmediate(",", "");
                } else {
                    _first_1 = false;
                }
                var _name_2 = item_2.getName();
                _builder_1.append(_name_2);
                // Yields no parameter list when no properties were collected, so the constant is
                // written as its bare name.
                var _generateItemParameters = this.generateItemParameters(item_2, itemPropertiesEntries, itemPropertyValues);
                _builder_1.append(_generateItemParameters);
                if ((itemIndex++ == (_size - 1))) {
                    _builder_1.append(";");
                }
                _builder_1.newLineIfNotEmpty();
            }

            boolean _isEmpty = itemProperties.isEmpty();
            boolean _not = (!_isEmpty);
            // The fields, constructor and accessors are emitted only when at least one property
            // exists. Otherwise the enum body is just the constant list.
            if (_not) {
                var _generateItemProperties = this.generateItemProperties(_size, itemProperties, itemPropertyValues, context);
                _builder_1.append(_generateItemProperties);
                _builder_1.newLineIfNotEmpty();
            }
            _builder_1.newLine();
            _xifexpression = _builder_1;
        }

        return _xifexpression;
    }

    /**
     * Emits the members behind the arguments that generateItemParameters wrote: a final field per
     * property, a constructor taking all of them in the same map order, a getter per property, and
     * null-safe isXTrue/isXFalse for Boolean ones. For each unique property it also emits a static
     * forX lookup backed by a lazily built map. size must be the item count, and
     * itemPropertyValues must already hold the values of every item.
     */
    public CharSequence generateItemProperties(final int size, final Map<String, String> itemProperties, final Map<String, Set<Object>> itemPropertyValues,
            final ClassGeneratorContext<CmnEnumeration> context) {
        CharSequence _xblockexpression = null;
        {
            final Set<Map.Entry<String, String>> itemPropertiesEntries = itemProperties.entrySet();

            var _entrySet_1 = itemPropertyValues.entrySet();

            // A property counts as unique when its set of distinct values is as large as the item
            // count. Example with 3 items: code values "a", "b", "c" give a set of 3, so forCode
            // is generated, while flag values true, false, true give 2, so no lookup is generated.
            // A missing value is recorded as null, which counts as one member of the set.
            final Functions.Function1<Map.Entry<String, Set<Object>>, Boolean> _function = (Map.Entry<String, Set<Object>> entry) -> {
                var _size = entry.getValue().size();
                return Boolean.valueOf((_size == size));
            };

            var _filter = IterableExtensions.<Map.Entry<String, Set<Object>>> filter(_entrySet_1, _function);
            final Functions.Function1<Map.Entry<String, Set<Object>>, String> _function_1 = (Map.Entry<String, Set<Object>> it) -> {
                return it.getKey();
            };
            // uniqueProperties is a lazy view, so each loop over it runs the filter and the map
            // again. itemPropertyValues is not changed inside this method, so every loop sees the
            // same names.
            final Iterable<String> uniqueProperties = IterableExtensions.map(_filter, _function_1);
            final var hasAtLeastOneUniqueProperty = !IterableExtensions.isEmpty(uniqueProperties);
            if (hasAtLeastOneUniqueProperty) {
                // These imports are needed only by the lookup maps, so they are added only when at
                // least one unique property exists.
                context.addImport("java.util.Map");
                context.addImport("java.util.HashMap");
                context.addImport("java.util.stream.Stream");
            }
            StringConcatenation _builder = new StringConcatenation();
            _builder.newLine();
            {
                for (final var itemProperty : itemPropertiesEntries) {
                    _builder.append("private final ");
                    var _value = itemProperty.getValue();
                    _builder.append(_value);
                    _builder.append(" ");
                    var _key = itemProperty.getKey();
                    _builder.append(_key);
                    _builder.append(";");
                    _builder.newLineIfNotEmpty();
                }
            }
            {
                if (hasAtLeastOneUniqueProperty) {
                    _builder.newLine();
                    // A single lock object is shared by all createXMap methods. Each map field is
                    // volatile so that the unsynchronized null check in forX sees a fully built
                    // map.
                    _builder.append("private static final Object LOCK_OBJECT = new Object();");
                    _builder.newLine();
                    {
                        for (final var uniqueProperty : uniqueProperties) {
                            _builder.append("private static volatile Map<");
                            var _get = itemProperties.get(uniqueProperty);
                            _builder.append(_get);
                            _builder.append(", ");
                            String _className = context.getClassName();
                            _builder.append(_className);
                            _builder.append("> ");
                            _builder.append(uniqueProperty);
                            _builder.append("Map;");
                            _builder.newLineIfNotEmpty();
                        }
                    }
                }
            }
            _builder.newLine();
            String _className_1 = context.getClassName();
            _builder.append(_className_1);
            _builder.append("(");
            {
                var _first = true;
                // The parameters follow the same entry-set order that generateItemParameters used
                // for each constant's arguments, so argument and parameter positions line up.
                for (final var entry : itemPropertiesEntries) {
                    if (!_first) {
                        _builder.appendImmediate(", ", "");
                    } else {
                        _first = false;
                    }
                    _builder.append("final ");
                    var _value_1 = entry.getValue();
                    _builder.append(_value_1);
                    _builder.append(" ");
                    var _key_1 = entry.getKey();
                    _builder.append(_key_1);
                }
            }
            _builder.append(") {");
            _builder.newLineIfNotEmpty();
            {
                for (final var propertyEntry : itemPropertiesEntries) {
                    _builder.append("    ");
                    _builder.append("this.");
                    var _key_2 = propertyEntry.getKey();
                    _builder.append(_key_2, "    ");
                    _builder.append(" = ");
                    var _key_3 = propertyEntry.getKey();
                    _builder.append(_key_3, "    ");
                    _builder.append(";");
                    _builder.newLineIfNotEmpty();
                }
            }
            _builder.append("}");
            _builder.newLine();
            {
                for (final var entry_1 : itemPropertiesEntries) {
                    _builder.newLine();
                    _builder.append("public ");
                    var _value_2 = entry_1.getValue();
                    _builder.append(_value_2);
                    _builder.append(" get");
                    // toFirstUpper turns the property name code into the getter name getCode.
                    String _firstUpper = StringExtensions.toFirstUpper(entry_1.getKey());
                    _builder.append(_firstUpper);
                    _builder.append("() {");
                    _builder.newLineIfNotEmpty();
                    _builder.append("    ");
                    _builder.append("return ");
                    var _key_4 = entry_1.getKey();
                    _builder.append(_key_4, "    ");
                    _builder.append(";");
                    _builder.newLineIfNotEmpty();
                    _builder.append("}");
                    _builder.newLine();
                    var _value_3 = entry_1.getValue();
                    // Boolean properties are stored as the wrapper type and may be null. The
                    // generated isXTrue and isXFalse both return false for null.
                    boolean _equals = Objects.equals(_value_3, "Boolean");
                    if (_equals) {
                        _builder.newLine();
                        _builder.append("public boolean is");
                        String _firstUpper_1 = StringExtensions.toFirstUpper(entry_1.getKey());
                        _builder.append(_firstUpper_1);
                        _builder.append("True() {");
                        _builder.newLineIfNotEmpty();
                        _builder.append("    ");
                        _builder.append("return ");
                        var _key_5 = entry_1.getKey();
                        _builder.append(_key_5, "    ");
                        _builder.append(" != null && ");
                        var _key_6 = entry_1.getKey();
                        _builder.append(_key_6, "    ");
                        _builder.append(".booleanValue();");
                        _builder.newLineIfNotEmpty();
                        _builder.append("}");
                        _builder.newLine();
                        _builder.newLine();
                        _builder.append("public boolean is");
                        String _firstUpper_2 = StringExtensions.toFirstUpper(entry_1.getKey());
                        _builder.append(_firstUpper_2);
                        _builder.append("False() {");
                        _builder.newLineIfNotEmpty();
                        _builder.append("    ");
                        _builder.append("return ");
                        var _key_7 = entry_1.getKey();
                        _builder.append(_key_7, "    ");
                        _builder.append(" != null && !");
                        var _key_8 = entry_1.getKey();
                        _builder.append(_key_8, "    ");
                        _builder.append(".booleanValue();");
                        _builder.newLineIfNotEmpty();
                        _builder.append("}");
                        _builder.newLine();
                    }
                }
            }
            {
                // The generated forX builds its map on the first call and then looks the argument
                // up. A value that no constant holds returns null from the HashMap.
                for (final var uniqueProperty_1 : uniqueProperties) {
                    _builder.newLine();
                    _builder.append("public static ");
                    String _className_2 = context.getClassName();
                    _builder.append(_className_2);
                    _builder.append(" for");
                    String _firstUpper_3 = StringExtensions.toFirstUpper(uniqueProperty_1);
                    _builder.append(_firstUpper_3);
                    _builder.append("(");
                    var _get_1 = itemProperties.get(uniqueProperty_1);
                    _builder.append(_get_1);
                    _builder.append(" ");
                    _builder.append(uniqueProperty_1);
                    _builder.append(") {");
                    _builder.newLineIfNotEmpty();
                    _builder.append("    ");
                    _builder.append("if (");
                    _builder.append(uniqueProperty_1, "    ");
                    _builder.append("Map == null) {");
                    _builder.newLineIfNotEmpty();
                    _builder.append("        ");
                    _builder.append("create");
                    String _firstUpper_4 = StringExtensions.toFirstUpper(uniqueProperty_1);
                    _builder.append(_firstUpper_4, "        ");
                    _builder.append("Map();");
                    _builder.newLineIfNotEmpty();
                    _builder.append("    ");
                    _builder.append("}");
                    _builder.newLine();
                    _builder.append("    ");
                    _builder.append("return ");
                    _builder.append(uniqueProperty_1, "    ");
                    _builder.append("Map.get(");
                    _builder.append(uniqueProperty_1, "    ");
                    _builder.append(");");
                    _builder.newLineIfNotEmpty();
                    _builder.append("}");
                    _builder.newLine();
                }
            }
            {
                for (final var uniqueProperty_2 : uniqueProperties) {
                    _builder.newLine();
                    _builder.append("private static void create");
                    String _firstUpper_5 = StringExtensions.toFirstUpper(uniqueProperty_2);
                    _builder.append(_firstUpper_5);
                    _builder.append("Map() {");
                    _builder.newLineIfNotEmpty();
                    _builder.append("    ");
                    // The field is tested again inside the lock so that concurrent first callers
                    // build the map only once. The map is filled completely before it is assigned
                    // to the volatile field.
                    _builder.append("synchronized(LOCK_OBJECT) {");
                    _builder.newLine();
                    _builder.append("        ");
                    _builder.append("if (");
                    _builder.append(uniqueProperty_2, "        ");
                    _builder.append("Map == null) {");
                    _builder.newLineIfNotEmpty();
                    _builder.append("            ");
                    _builder.append("final var map = new HashMap<");
                    var _get_2 = itemProperties.get(uniqueProperty_2);
                    _builder.append(_get_2, "            ");
                    _builder.append(", ");
                    String _className_3 = context.getClassName();
                    _builder.append(_className_3, "            ");
                    _builder.append(">();");
                    _builder.newLineIfNotEmpty();
                    _builder.append("            ");
                    _builder.append("Stream.of(values()).forEach(item -> map.put(item.get");
                    String _firstUpper_6 = StringExtensions.toFirstUpper(uniqueProperty_2);
                    _builder.append(_firstUpper_6, "            ");
                    _builder.append("(), item));");
                    _builder.newLineIfNotEmpty();
                    _builder.append("            ");
                    _builder.append(uniqueProperty_2, "            ");
                    _builder.append("Map = map;");
                    _builder.newLineIfNotEmpty();
                    _builder.append("        ");
                    _builder.append("}");
                    _builder.newLine();
                    _builder.append("    ");
                    _builder.append("}");
                    _builder.newLine();
                    _builder.append("}");
                    _builder.newLine();
                }
            }
            _xblockexpression = _builder;
        }
        return _xblockexpression;
    }

    /**
     * Returns the parenthesized argument list for one constant, with one argument per collected
     * property in map order, or null when no property was collected. Each argument is rendered by
     * propertyValueOrNull, which also records the item's value for the uniqueness test in
     * generateItemProperties.
     */
    public CharSequence generateItemParameters(final CmnEnumerationItem item, final Set<Map.Entry<String, String>> entries,
            final Map<String, Set<Object>> itemPropertyValues) {
        CharSequence _xifexpression = null;
        boolean _isEmpty = entries.isEmpty();
        boolean _not = (!_isEmpty);
        if (_not) {
            StringConcatenation _builder = new StringConcatenation();
            _builder.append("(");
            {
                var _first = true;
                for (final var entry : entries) {
                    if (!_first) {
                        _builder.appendImmediate(", ", "");
                    } else {
                        _first = false;
                    }
                    var _key = entry.getKey();
                    var _propertyValueOrNull = this.propertyValueOrNull(_key, item, itemPropertyValues);
                    _builder.append(_propertyValueOrNull);
                }
            }
            _builder.append(")");
            _xifexpression = _builder;
        }
        return _xifexpression;
    }

    /**
     * Renders one item's value for propertyName as a Java expression. It also adds that value,
     * null included, to the property's set in itemPropertyValues, creating the set on first use.
     * Strings are wrapped in double quotes as they are, Booleans become Boolean.TRUE or
     * Boolean.FALSE, other values use toString, and an absent property or null value becomes the
     * literal null. Example: 7 gives 7, and true gives Boolean.TRUE.
     */
    public String propertyValueOrNull(final String propertyName, final CmnEnumerationItem item, final Map<String, Set<Object>> itemPropertyValues) {
        String _xblockexpression = null;
        {
            var existingValues = itemPropertyValues.get(propertyName);
            if ((existingValues == null)) {
                existingValues = new HashSet<Object>();
                itemPropertyValues.put(propertyName, existingValues);
            }
            final var property = item.getProperty(propertyName);
            Object _xifexpression = null;
            if ((property != null)) {
                _xifexpression = property.getValue();
            }
            final var value = _xifexpression;
            // The value is recorded before it is rendered, so an item without the property still
            // adds null to the set.
            existingValues.add(value);
            if ((value != null)) {
                String _xifexpression_1 = null;
                if ((value instanceof String)) {
                    _xblockexpression = "\"" + value.toString() + "\"";
                } else {
                    if ((value instanceof Boolean)) {
                        // Boolean.toString gives true or false, and uppercasing that names the
                        // matching constant, such as Boolean.FALSE.
                        _xifexpression_1 = ("Boolean." + ((Boolean)value).toString().toUpperCase());
                    } else {
                        _xifexpression_1 = value.toString();
                    }
                    _xblockexpression = _xifexpression_1;
                }
            } else {
                _xblockexpression = "null";
            }
        }
        return _xblockexpression;
    }

    /**
     * Requires the item to carry a property named value. Its value is appended as text both as the
     * constructor argument and as the switch case label.
     */
    public Object value(final CmnEnumerationItem it) {
        var _property = it.getProperty("value");
        return _property.getValue();
    }
}
