/*
 * Turns one model element into the text of a Java source file and writes it to an outlet, through
 * many small public steps that subclasses can override. generateClass works out the package,
 * simple name and base class, stores them on the context, and generateClassFile renders the
 * content and writes it under a path built from the package. Rendering first lets the hook methods
 * and generateClassContent fill the context with interfaces, generic types, dependencies,
 * annotations and imports, and only then prints the import block and the class declaration, so
 * imports registered along the way reach the file. The field helpers build declarations, parameter
 * lists, getters, setters and add/put methods for plain, list and map fields, and register the
 * java.util imports they need on the same context.
 */
package org.synedor.common.java.generator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.StringExtensions;
import org.synedor.common.helper.CmnModelHelper;
import org.synedor.common.helper.CommentHelper;
import org.synedor.common.helper.Inflector;
import org.synedor.common.java.ClassGeneratorContext;
import org.synedor.common.java.helper.JavaHelper;
import org.synedor.core.facility.Outlet;
import org.synedor.core.model.CmnElement;
import org.synedor.core.model.CmnField;
import org.synedor.core.model.CmnModel;
import org.synedor.core.model.CmnType;

/**
 * T is the model element being generated and C is a context over a subtype of T. The context
 * carries all per-class state: package, class name, base class, imports, interfaces, generic
 * types, dependencies and annotations. The generator's own fields are only injected helpers, so
 * whatever one generation run builds up lives on the context passed through every method.
 */
public class ClassGenerator<T extends CmnElement, C extends ClassGeneratorContext<? extends T>> {

    /**
     * Supplies the model lookups used throughout: the owning model, element and field names, Java
     * types, and the collection, dictionary, virtual and stereotype checks.
     */
    @Inject
    @Extension
    protected CmnModelHelper cmnModelHelper;

    @Inject
    @Extension
    protected JavaHelper _javaHelper;

    @Inject
    @Extension
    protected ClassGeneratorHelper _classGeneratorHelper;

    @Inject
    @Extension
    protected CommentHelper _commentHelper;

    /**
     * Used only by generateAddMethods and generatePutMethods, to derive the singular name for the
     * single-element add and put methods.
     */
    @Inject
    protected Inflector inflector;

    /**
     * Shortcut that resolves the qualified name of the context's class object.
     */
    public String getQualifiedClassName(final C it) {
        return this.getQualifiedClassName(it.getClassObject());
    }

    /**
     * Builds a dotted name from a package prefix and the element's name, or throws a
     * RuntimeException when the element belongs to no model.
     */
    public String getQualifiedClassName(final CmnElement cmnElement) {
        String _xifexpression = null;
        // The prefix comes from the owning model, so every element of one model shares the same
        // package.
        CmnModel modelOfClassObject = this.cmnModelHelper.getModel(cmnElement);
        if ((modelOfClassObject != null)) {
            String _xblockexpression = null;
            {
                final String basePackage = modelOfClassObject.getString("basePackage");
                String _xifexpression_1 = null;
                // The model's basePackage string wins over its namespace. With basePackage
                // com.acme and an element named Order the result is com.acme.Order; with no
                // basePackage and namespace shop.model it is shop.model.Order.
                if ((basePackage != null)) {
                    StringConcatenation _builder = new StringConcatenation();
                    _builder.append(basePackage);
                    _builder.append(".");
                    String _name = this.cmnModelHelper.getName(cmnElement);
                    _builder.append(_name);
                    _xifexpression_1 = _builder.toString();
                } else {
                    StringConcatenation _builder_1 = new StringConcatenation();
                    String _namespace = modelOfClassObject.getNamespace();
                    _builder_1.append(_namespace);
                    _builder_1.append(".");
                    String _name_1 = this.cmnModelHelper.getName(cmnElement);
                    _builder_1.append(_name_1);
                    _xifexpression_1 = _builder_1.toString();
                }
                _xblockexpression = (_xifexpression_1);
            }
            _xifexpression = _xblockexpression;
        } else {
            // The message names the element's runtime class, since the element has no model to
            // name it by.
            Class<? extends CmnElement> _class = cmnElement.getClass();
            String _canonicalName = _class.getCanonicalName();
            String _plus = ("Model not defined for class object: " + _canonicalName);
            throw new RuntimeException(_plus);
        }
        return _xifexpression;
    }

    /**
     * The package comes from the qualified name through packageSegments, so it follows the same
     * basePackage-or-namespace choice as getQualifiedClassName.
     */
    public String getPackageName(final C it) {
        String _qualifiedClassName = this.getQualifiedClassName(it);
        return this.cmnModelHelper.packageSegments(_qualifiedClassName);
    }

    /**
     * The simple class name is the qualified name passed through lastSegment.
     */
    public String getClassName(final C it) {
        String _qualifiedClassName = this.getQualifiedClassName(it);
        return this.cmnModelHelper.lastSegment(_qualifiedClassName);
    }

    /**
     * Gives a base class only for a CmnType whose base type is set and not virtual; the value is
     * that base type's javaType. Any other element, a type without a base, or a virtual base
     * yields null, and the generated class then has no extends clause.
     */
    public String getBaseClass(final C it) {
        final T classObject = it.getClassObject();
        if (classObject instanceof CmnType) {
            CmnType _baseType = ((CmnType) classObject).getBaseType();
            if (_baseType != null && !this.cmnModelHelper.isVirtual(_baseType)) {
                return this.cmnModelHelper.javaType(_baseType);
            }
        }
        return null;
    }

    /**
     * Derives package, class name and base class from the model and then takes the same path as
     * the four-argument overload.
     */
    public void generateClass(final C ctx) {
        String _packageName = this.getPackageName(ctx);
        String _className = this.getClassName(ctx);
        String _baseClass = this.getBaseClass(ctx);
        this.generateClass(_packageName, _className, _baseClass, ctx);
    }

    /**
     * Lets a caller supply the names directly. They must be set on ctx before generateClassFile
     * runs, because both the file path and the generated package and class declarations read them
     * back from the context rather than from the model.
     */
    public void generateClass(final String packageName, final String className, final String baseClass, final C ctx) {
        ctx.setPackageName(packageName);
        ctx.setClassName(className);
        ctx.setBaseClass(baseClass);
        this.generateClassFile(ctx);
    }

    /**
     * A null result from generateClassFileContent means no file is written at all; the default
     * content is never null, but an override can return null to skip a class.
     */
    public void generateClassFile(final C ctx) {
        final CharSequence fileContent = this.generateClassFileContent(ctx.getClassObject(), ctx);
        if ((fileContent != null)) {
            Outlet _classOutlet = this.getClassOutlet(ctx);
            String _packageName = ctx.getPackageName();
            // The dots of the package name become path separators. For example, package
            // com.example with class Order is written to com/example/Order.java under the outlet.
            // The path is built from the names stored on ctx, the ones the file declares.
            String file = _packageName.replace(".", "/");
            // A null source tag writes the file straight into the outlet.
            String _sourceTag = ctx.getSourceTag();
            String _className = ctx.getClassName();
            String _plus = (file + "/");
            final String _plus_1 = (_plus + _className);
            final String _plus_2 = (_plus_1 + ".java");
            // The outlet receives the source tag, the relative .java path and the rendered text.
            _classOutlet.generateFile(_sourceTag, _plus_2, fileContent);
        }
    }

    /**
     * Override point for choosing where the file goes; the default is the context's default
     * outlet.
     */
    public Outlet getClassOutlet(final C ctx) {
        return ctx.getDefaultOutlet();
    }

    public <U extends CmnElement, V extends ClassGeneratorContext<U>> ClassGeneratorContext<U> interfaceGeneratorContext() {
        return null;
    }

    public <U extends CmnElement, V extends ClassGeneratorContext<U>> ClassGenerator<U, V> interfaceGenerator() {
        return null;
    }

    /**
     * Renders the whole source text. Every step that adds to the context runs before the builder
     * prints the import block, because imports added later would be missing from the file. The
     * order is: interfaces, generic types and dependencies, then the class body, then class
     * annotations, then the dependency fields, then the base class import.
     */
    public CharSequence generateClassFileContent(final T classObject, final C it) {
        CharSequence _xblockexpression = null;
        {
            // These hooks are empty here; subclasses use them to fill the context's interface,
            // generic type and dependency collections, which the declaration and the injected
            // fields read later.
            this.addClassInterfaces(classObject, it);
            this.addClassGenericTypes(classObject, it);
            this.addClassDependencies(classObject, it);
            // The body is rendered before the header and imports, so any imports that field and
            // method generation registers on the context are already present when generateImports
            // runs.
            CharSequence classContent = this.generateClassContent(classObject, it);
            // Class annotations are collected after the body, so this hook can see whatever
            // generateClassContent left on the context.
            this.addClassAnnotations(classObject, it);
            // Rendered here, ahead of the import block, because it registers the Inject import
            // when there are dependencies.
            CharSequence dependencyInjections = this.generateDependencyInjections(it);
            boolean _and = false;
            String _baseClass = it.getBaseClass();
            boolean _tripleNotEquals = (_baseClass != null);
            if (!_tripleNotEquals) {
                _and = false;
            } else {
                boolean _extendBaseClass = this.extendBaseClass();
                _and = _extendBaseClass;
            }
            // The same condition as in generateClassExtension: the base class is imported exactly
            // when an extends clause will be printed.
            if (_and) {
                String _baseClass_1 = it.getBaseClass();
                it.addImport(_baseClass_1);
            }
            // Output layout: header, package statement, imports, a blank line, class javadoc,
            // class annotations, declaration line, injected fields, body, closing brace. When a
            // part is null or empty, newLineIfNotEmpty adds no blank line for it.
            StringConcatenation _builder = new StringConcatenation();
            CharSequence _generateHeader = this.generateHeader(it);
            _builder.append(_generateHeader);
            _builder.newLineIfNotEmpty();
            _builder.append("package ");
            String _packageName = it.getPackageName();
            _builder.append(_packageName);
            _builder.append(";");
            _builder.newLineIfNotEmpty();
            CharSequence _generateImports = this.generateImports(it);
            _builder.append(_generateImports);
            _builder.newLineIfNotEmpty();
            _builder.newLine();
            CharSequence _generateClassJavaDocComment = this.generateClassJavaDocComment(it);
            _builder.append(_generateClassJavaDocComment);
            _builder.newLineIfNotEmpty();
            CharSequence _generateClassAnnotations = this.generateClassAnnotations(it);
            _builder.append(_generateClassAnnotations);
            _builder.newLineIfNotEmpty();
            CharSequence _generateClassDefinition = this.generateClassDefinition(it);
            _builder.append(_generateClassDefinition);
            _builder.newLineIfNotEmpty();
            // Appending with an indentation string indents every line of the multi-line value, so
            // each injected field line starts with a tab.
            _builder.append("\t");
            _builder.append(dependencyInjections, "\t");
            _builder.newLineIfNotEmpty();
            // The class body is indented by four spaces on every line, and it is the body that
            // generateClassContent returned.
            _builder.append("    ");
            _builder.append(classContent, "    ");
            _builder.newLineIfNotEmpty();
            _builder.append("}");
            _builder.newLine();
            _xblockexpression = (_builder);
        }
        return _xblockexpression;
    }

    /**
     * Hook that decides whether a known base class is used. Returning false keeps the base class
     * on the context but drops both its import and the extends clause.
     */
    public boolean extendBaseClass() {
        return true;
    }

    /**
     * The file header text comes from the helper, based on the context.
     */
    public CharSequence generateHeader(final C it) {
        return this._classGeneratorHelper.headerText(it);
    }

    /**
     * Prints the context's imports one per line as import statements, or returns null when there
     * are none, so no empty import block appears.
     */
    public CharSequence generateImports(final C it) {
        CharSequence _xblockexpression = null;
        {
            final List<String> sortedImports = new ArrayList<String>(it.getImports());
            // The imports are copied before sorting, so the context's collection is left
            // untouched, and the output is alphabetical whatever order the imports were added in.
            Collections.sort(sortedImports);
            CharSequence _xifexpression = null;
            boolean _isEmpty = sortedImports.isEmpty();
            boolean _not = (!_isEmpty);
            if (_not) {
                StringConcatenation _builder = new StringConcatenation();
                // The leading newline leaves one blank line between the package statement and the
                // first import.
                _builder.newLine();
                {
                    for(final String imp : sortedImports) {
                        _builder.append("import ");
                        // Each import goes through the context's postProcessImport before it is
                        // printed; only the printed text changes, not the sort order.
                        String _postProcessImport = it.postProcessImport(imp);
                        _builder.append(_postProcessImport);
                        _builder.append(";");
                        _builder.newLineIfNotEmpty();
                    }
                }
                _xifexpression = _builder;
            }
            _xblockexpression = (_xifexpression);
        }
        return _xblockexpression;
    }

    /**
     * Emits one injected private field per dependency, each preceded by a blank line, and returns
     * an empty builder when there are no dependencies.
     */
    public CharSequence generateDependencyInjections(final C it) {
        CharSequence _xblockexpression = null;
        {
            // The Inject import is registered only when at least one dependency exists, so classes
            // without dependencies don't import it.
            boolean _not = (!it.getDependencies().isEmpty());
            if (_not) {
                this.addDependencyInjectionImports(it);
            }
            StringConcatenation _builder = new StringConcatenation();
            {
                Set<Map.Entry<String, String>> _entrySet = it.getDependencies().entrySet();
                for(final Map.Entry<String, String> dependencyEntry : _entrySet) {
                    _builder.newLine();
                    CharSequence _generateDependencyField = this.generateDependencyField(dependencyEntry);
                    _builder.append(_generateDependencyField);
                    _builder.newLineIfNotEmpty();
                }
            }
            _xblockexpression = (_builder);
        }
        return _xblockexpression;
    }

    /**
     * Generated code uses jakarta.inject.Inject; a subclass can override this to register a
     * different annotation import.
     */
    public void addDependencyInjectionImports(final C it) {
        it.addImport("jakarta.inject.Inject");
    }

    public CharSequence generateDependencyField(final Map.Entry<String, String> dependencyEntry) {
        CharSequence _xblockexpression = null;
        {
            final String type = dependencyEntry.getKey();
            final String name = dependencyEntry.getValue();
            StringConcatenation _builder = new StringConcatenation();
            _builder.append("@Inject");
            _builder.newLine();
            _builder.append("private ");
            _builder.append(type);
            _builder.append(" ");
            _builder.append(name);
            _builder.append(";");
            _builder.newLineIfNotEmpty();
            _xblockexpression = (_builder);
        }
        return _xblockexpression;
    }

    /**
     * The class javadoc is produced by the comment helper from the class object.
     */
    public CharSequence generateClassJavaDocComment(final C it) {
        CmnElement _classObject = it.getClassObject();
        return this._commentHelper.javaDocComment(_classObject);
    }

    public CharSequence generateClassAnnotations(final C it) {
        CharSequence _xifexpression = null;
        Set<String> _classAnnotations = it.getClassAnnotations();
        boolean _tripleNotEquals = (_classAnnotations != null);
        if (_tripleNotEquals) {
            StringConcatenation _builder = new StringConcatenation();
            {
                Set<String> _classAnnotations_1 = it.getClassAnnotations();
                for(final String annot : _classAnnotations_1) {
                    _builder.append("@");
                    _builder.append(annot);
                    _builder.newLineIfNotEmpty();
                }
            }
            _xifexpression = _builder;
        }
        return _xifexpression;
    }

    /**
     * Builds the declaration line. For an abstract type Order with generic type T, base class
     * BaseEntity and interface Serializable it renders public abstract class Order<T> extends
     * BaseEntity implements Serializable {. Parts that return null add nothing, which is why the
     * optional parts carry their own leading space.
     */
    public CharSequence generateClassDefinition(final C it) {
        StringConcatenation _builder = new StringConcatenation();
        _builder.append("public");
        CharSequence _generateAbstract = this.generateAbstract(it);
        _builder.append(_generateAbstract);
        _builder.append(" ");
        CharSequence _classKeyWord = this.classKeyWord(it);
        _builder.append(_classKeyWord);
        _builder.append(" ");
        String _className = it.getClassName();
        _builder.append(_className);
        CharSequence _generateGenericTypes = this.generateGenericTypes(it);
        _builder.append(_generateGenericTypes);
        CharSequence _generateClassExtension = this.generateClassExtension(it);
        _builder.append(_generateClassExtension);
        CharSequence _generateImplementations = this.generateImplementations(it);
        _builder.append(_generateImplementations);
        _builder.append(" {");
        _builder.newLineIfNotEmpty();
        return _builder;
    }

    /**
     * Renders the generic types as a comma-separated list in angle brackets in the set's iteration
     * order, so K and V give <K, V>; with no generic types it returns null and nothing follows the
     * class name.
     */
    public CharSequence generateGenericTypes(final C it) {
        CharSequence _xifexpression = null;
        boolean _isEmpty = it.getClassGenericTypes().isEmpty();
        boolean _not = (!_isEmpty);
        if (_not) {
            StringConcatenation _builder = new StringConcatenation();
            _builder.append("<");
            {
                boolean _hasElements = false;
                Set<String> _classGenericTypes = it.getClassGenericTypes();
                for(final String genericType : _classGenericTypes) {
                    if (!_hasElements) {
                        _hasElements = true;
                    } else {
                        // appendImmediate places the separator right after the last non-whitespace
                        // text, so no stray space comes before a comma.
                        _builder.appendImmediate(", ", "");
                    }
                    _builder.append(genericType);
                }
            }
            _builder.append(">");
            _xifexpression = _builder;
        }
        return _xifexpression;
    }

    /**
     * The context's interface flag switches the keyword to interface; otherwise it is class.
     */
    public CharSequence classKeyWord(final C it) {
        String _xifexpression = null;
        boolean _isInterfaceKeyword = it.isInterfaceKeyword();
        if (_isInterfaceKeyword) {
            _xifexpression = "interface";
        } else {
            _xifexpression = "class";
        }
        return _xifexpression;
    }

    /**
     * Only a CmnType whose abstract flag is set gives " abstract"; the leading space is needed
     * because it follows public directly. Any other element returns null.
     */
    public CharSequence generateAbstract(final C it) {
        if (((it.getClassObject() instanceof CmnType) && ((CmnType) it.getClassObject()).getAbstract())) {
            return " abstract";
        }
        return null;
    }

    /**
     * The extends clause uses the base class passed through lastSegment, the same helper
     * getClassName applies to qualified names, and it relies on generateClassFileContent having
     * imported the full base class name under the same condition.
     */
    public CharSequence generateClassExtension(final C it) {
        CharSequence _xifexpression = null;
        boolean _and = false;
        String _baseClass = it.getBaseClass();
        boolean _tripleNotEquals = (_baseClass != null);
        if (!_tripleNotEquals) {
            _and = false;
        } else {
            boolean _extendBaseClass = this.extendBaseClass();
            _and = _extendBaseClass;
        }
        if (_and) {
            StringConcatenation _builder = new StringConcatenation();
            _builder.append(" ");
            _builder.append("extends ");
            String _lastSegment = this.cmnModelHelper.lastSegment(it.getBaseClass());
            _builder.append(_lastSegment, " ");
            _xifexpression = _builder;
        }
        return _xifexpression;
    }

    /**
     * Renders " implements A, B" from the context's interfaces in the set's iteration order, or
     * null when there are none.
     */
    public CharSequence generateImplementations(final C it) {
        CharSequence _xifexpression = null;
        boolean _isEmpty = it.getClassInterfaces().isEmpty();
        boolean _not = (!_isEmpty);
        if (_not) {
            StringConcatenation _builder = new StringConcatenation();
            _builder.append(" ");
            _builder.append("implements ");
            {
                boolean _hasElements = false;
                Set<String> _classInterfaces = it.getClassInterfaces();
                for(final String ifName : _classInterfaces) {
                    if (!_hasElements) {
                        _hasElements = true;
                    } else {
                        _builder.appendImmediate(", ", " ");
                    }
                    _builder.append(ifName, " ");
                }
            }
            _xifexpression = _builder;
        }
        return _xifexpression;
    }

    /**
     * The class body is empty by default; subclasses override this to emit fields and methods, and
     * they may add imports to the context while doing so.
     */
    public CharSequence generateClassContent(final T classObject, final C it) {
        StringConcatenation _builder = new StringConcatenation();
        return _builder;
    }

    /**
     * A field that is neither marked immutable nor inside an immutable container gets plain
     * private. Otherwise a collection field is still plain private, and everything else is private
     * final. A final collection field could not be assigned by the generated add methods, which
     * create the list when the field is null.
     */
    public CharSequence fieldModifier(final CmnField it, final boolean immutableContainer) {
        boolean _hasStereoType = this.cmnModelHelper.hasStereoType(it, "immutable");
        if ((!_hasStereoType && (!immutableContainer))) {
            return "private";
        } else {
            boolean _isCollection = this.cmnModelHelper.isCollection(it);
            if (_isCollection) {
                return "private";
            } else {
                return "private final";
            }
        }
    }

    /**
     * Gives the element type of the field, not wrapped in List or Map: the helper's DTO field type
     * passed through the context's toLocalType.
     */
    public String toLocalFieldType(final C it, final CmnField field) {
        String _javaDtoFieldType = this.cmnModelHelper.javaDtoFieldType(field);
        return it.toLocalType(_javaDtoFieldType);
    }

    /**
     * Wraps the element type for the field declaration. The dictionary check comes first, so a
     * field that is both dictionary and collection becomes a Map. The required java.util import is
     * registered as a side effect, so this must run before the import block is printed.
     */
    public String toFullLocalFieldType(final C it, final CmnField field) {
        final String fieldType = this.toLocalFieldType(it, field);
        boolean _isDictionary = this.cmnModelHelper.isDictionary(field);
        if (_isDictionary) {
            it.addImport("java.util.Map");
            String dictionaryKeyTypeName = null;
            CmnType _dictionaryKeyType = field.getDictionaryKeyType();
            boolean _tripleNotEquals = (_dictionaryKeyType != null);
            // Without a declared key type the map is keyed by String: a dictionary of Order with
            // no key type gives Map<String, Order>.
            if (_tripleNotEquals) {
                dictionaryKeyTypeName = it.toLocalType(field.getDictionaryKeyType());
            } else {
                dictionaryKeyTypeName = "String";
            }
            StringConcatenation _builder = new StringConcatenation();
            _builder.append("Map<");
            _builder.append(dictionaryKeyTypeName);
            _builder.append(", ");
            _builder.append(fieldType);
            _builder.append(">");
            return _builder.toString();
        } else {
            boolean _isCollection = this.cmnModelHelper.isCollection(field);
            // A collection field of Order becomes List<Order>; a plain field keeps its element
            // type unchanged.
            if (_isCollection) {
                it.addImport("java.util.List");
                StringConcatenation _builder_1 = new StringConcatenation();
                _builder_1.append("List<");
                _builder_1.append(fieldType);
                _builder_1.append(">");
                return _builder_1.toString();
            }
        }
        return fieldType;
    }

    /**
     * Produces the same text as toFullLocalFieldType, but it is a separate method: fieldParameter
     * uses this one and generateField uses the other, so a subclass can change parameter types
     * without changing field types, or the other way round.
     */
    public String toFullLocalParameterType(final C it, final CmnField field) {
        final String fieldType = this.toLocalFieldType(it, field);
        boolean _isDictionary = this.cmnModelHelper.isDictionary(field);
        if (_isDictionary) {
            it.addImport("java.util.Map");
            String dictionaryKeyTypeName = null;
            CmnType _dictionaryKeyType = field.getDictionaryKeyType();
            boolean _tripleNotEquals = (_dictionaryKeyType != null);
            if (_tripleNotEquals) {
                dictionaryKeyTypeName = it.toLocalType(field.getDictionaryKeyType());
            } else {
                dictionaryKeyTypeName = "String";
            }
            StringConcatenation _builder = new StringConcatenation();
            _builder.append("Map<");
            _builder.append(dictionaryKeyTypeName);
            _builder.append(", ");
            _builder.append(fieldType);
            _builder.append(">");
            return _builder.toString();
        } else {
            boolean _isCollection = this.cmnModelHelper.isCollection(field);
            if (_isCollection) {
                it.addImport("java.util.List");
                StringConcatenation _builder_1 = new StringConcatenation();
                _builder_1.append("List<");
                _builder_1.append(fieldType);
                _builder_1.append(">");
                return _builder_1.toString();
            }
        }
        return fieldType;
    }

    /**
     * Joins the parameter declarations of the given fields with commas, so a Long id and a
     * collection of String tags give Long id, List<String> tags; no fields give an empty builder.
     */
    public <T extends Object> CharSequence fieldParameters(final Iterable<CmnField> fields, final C it) {
        StringConcatenation _builder = new StringConcatenation();
        {
            boolean _hasElements = false;
            for(final CmnField field : fields) {
                if (!_hasElements) {
                    _hasElements = true;
                } else {
                    _builder.appendImmediate(", ", "");
                }
                CharSequence _fieldParameter = this.fieldParameter(field, it);
                _builder.append(_fieldParameter);
            }
        }
        return _builder;
    }

    /**
     * Joins field names with commas using the helper's javaName directly, so overriding
     * javaFieldName does not change these names.
     */
    public <T extends Object> CharSequence fieldNames(final Iterable<CmnField> fields) {
        StringConcatenation _builder = new StringConcatenation();
        {
            boolean _hasElements = false;
            for(final CmnField field : fields) {
                if (!_hasElements) {
                    _hasElements = true;
                } else {
                    _builder.appendImmediate(", ", "");
                }
                String _javaName = this.cmnModelHelper.javaName(field);
                _builder.append(_javaName);
            }
        }
        return _builder;
    }

    /**
     * One parameter declaration: the full parameter type, a space, and the helper's javaName of
     * the field.
     */
    public <T extends Object> CharSequence fieldParameter(final CmnField field, final C it) {
        StringConcatenation _builder = new StringConcatenation();
        String _fullLocalParameterType = this.toFullLocalParameterType(it, field);
        _builder.append(_fullLocalParameterType);
        _builder.append(" ");
        String _javaName = this.cmnModelHelper.javaName(field);
        _builder.append(_javaName);
        return _builder;
    }

    /**
     * Renders the optional comment, the annotations, then modifier, full type, name and
     * initializer on one line, followed by a blank line; a plain immutable String field name gives
     * private final String name;.
     */
    public CharSequence generateField(final CmnField field, final boolean immutableContainer, final C it) {
        StringConcatenation _builder = new StringConcatenation();
        CharSequence _fieldComment = this.fieldComment(field);
        _builder.append(_fieldComment);
        _builder.newLineIfNotEmpty();
        CharSequence _fieldAnnotations = this.fieldAnnotations(field, it);
        _builder.append(_fieldAnnotations);
        _builder.newLineIfNotEmpty();
        CharSequence _fieldModifier = this.fieldModifier(field, immutableContainer);
        _builder.append(_fieldModifier);
        _builder.append(" ");
        String _fullLocalFieldType = this.toFullLocalFieldType(it, field);
        _builder.append(_fullLocalFieldType);
        _builder.append(" ");
        String _javaFieldName = this.javaFieldName(field);
        _builder.append(_javaFieldName);
        // The initializer is appended directly after the name, so an override must supply its own
        // leading text, such as " = new ArrayList<>()".
        String _fieldInitialization = this.fieldInitialization(field);
        _builder.append(_fieldInitialization);
        _builder.append(";");
        _builder.newLineIfNotEmpty();
        _builder.newLine();
        return _builder;
    }

    /**
     * No initializer by default, which leaves the declaration as modifier, type and name.
     */
    public String fieldInitialization(final CmnField field) {
        return "";
    }

    /**
     * The four add hooks are empty here and are called by generateClassFileContent: interfaces,
     * generic types and dependencies before the body, annotations after it.
     */
    public void addClassAnnotations(final T cmnObject, final C it) {
    }

    public void addClassInterfaces(final T cmnObject, final C it) {
    }

    public void addClassDependencies(final T cmnObject, final C it) {
    }

    public void addClassGenericTypes(final T cmnObject, final C it) {
    }

    /**
     * Returning null, the default, means the field gets no annotations; the names are given
     * without the @ sign.
     */
    public Set<String> createFieldAnnotations(final CmnField field, final C it) {
        return null;
    }

    /**
     * Prints each annotation from createFieldAnnotations with an @ prefix on its own line, or
     * returns null so generateField adds no annotation lines.
     */
    public CharSequence fieldAnnotations(final CmnField field, final C it) {
        CharSequence _xblockexpression = null;
        {
            final Set<String> annotations = this.createFieldAnnotations(field, it);
            CharSequence _xifexpression = null;
            if ((annotations != null)) {
                StringConcatenation _builder = new StringConcatenation();
                {
                    for(final String annotation : annotations) {
                        _builder.append("@");
                        _builder.append(annotation);
                        _builder.newLineIfNotEmpty();
                    }
                }
                _xifexpression = _builder;
            }
            _xblockexpression = (_xifexpression);
        }
        return _xblockexpression;
    }

    /**
     * No field comment by default; the null adds no line to the field declaration.
     */
    public CharSequence fieldComment(final CmnField field) {
        return null;
    }

    /**
     * A field is treated as immutable when its container is immutable or it carries the immutable
     * stereotype; then only the getter is generated. Otherwise the setter comes first, and a blank
     * line always separates it from the getter.
     */
    public CharSequence generateFieldAccess(final CmnField field, final boolean containerIsImmutable, final C it) {
        CharSequence _xblockexpression = null;
        {
            boolean _or = false;
            if (containerIsImmutable) {
                _or = true;
            } else {
                _or = this.cmnModelHelper.hasStereoType(field, "immutable");
            }
            final boolean immutable = _or;
            StringConcatenation _builder = new StringConcatenation();
            {
                if ((!immutable)) {
                    CharSequence _generateSetter = this.generateSetter(field, it);
                    _builder.append(_generateSetter);
                    _builder.newLineIfNotEmpty();
                }
            }
            _builder.newLine();
            {
                CharSequence _generateGetter = this.generateGetter(field, it);
                _builder.append(_generateGetter);
                _builder.newLineIfNotEmpty();
            }
            _xblockexpression = (_builder);
        }
        return _xblockexpression;
    }

    /**
     * Generates addX, addAllX and hasX methods for a collection field, each creating an ArrayList
     * when the field is still null. For a non-collection field it returns null. The ArrayList and
     * Collection imports are registered before that check, so they are added even when nothing is
     * generated.
     */
    public CharSequence generateAddMethods(final CmnField field, final C it) {
        CharSequence _xblockexpression = null;
        {
            it.addImport("java.util.ArrayList");
            it.addImport("java.util.Collection");
            final String fieldName = this.javaFieldName(field);
            // The singular name comes from the inflector. With a field items whose singular form
            // is item, the methods become addItem(Item item), addAllItems(Collection<Item> items)
            // and hasItems().
            final String singularName = this.inflector.singularize(fieldName);
            // The element type, not the List type, because it appears both as the single parameter
            // and inside Collection<...>.
            final String javaType = this.toLocalFieldType(it, field);
            CharSequence _xifexpression = null;
            boolean _isCollection = this.cmnModelHelper.isCollection(field);
            if (_isCollection) {
                StringConcatenation _builder = new StringConcatenation();
                _builder.newLine();
                _builder.append("public void add");
                String _firstUpper = StringExtensions.toFirstUpper(singularName);
                _builder.append(_firstUpper);
                _builder.append("(");
                _builder.append(javaType);
                _builder.append(" ");
                _builder.append(singularName);
                _builder.append(") {");
                _builder.newLineIfNotEmpty();
                _builder.append("    ");
                _builder.append("if (this.");
                _builder.append(fieldName, "    ");
                _builder.append(" == null) {");
                _builder.newLineIfNotEmpty();
                _builder.append("        ");
                _builder.append("this.");
                _builder.append(fieldName, "        ");
                _builder.append(" = new ArrayList<>();");
                _builder.newLineIfNotEmpty();
                _builder.append("    ");
                _builder.append("}");
                _builder.newLine();
                _builder.append("    ");
                _builder.append("this.");
                _builder.append(fieldName, "    ");
                _builder.append(".add(");
                _builder.append(singularName, "    ");
                _builder.append(");");
                _builder.newLineIfNotEmpty();
                _builder.append("}");
                _builder.newLine();
                _builder.newLine();
                // The parameter has the same name as the field, which is why the generated body
                // refers to the field through this.
                _builder.append("public void addAll");
                String _firstUpper_1 = StringExtensions.toFirstUpper(fieldName);
                _builder.append(_firstUpper_1);
                _builder.append("(Collection<");
                _builder.append(javaType);
                _builder.append("> ");
                _builder.append(fieldName);
                _builder.append(") {");
                _builder.newLineIfNotEmpty();
                _builder.append("   ");
                _builder.append("if (this.");
                _builder.append(fieldName, "   ");
                _builder.append(" == null) {");
                _builder.newLineIfNotEmpty();
                _builder.append("        ");
                _builder.append("this.");
                _builder.append(fieldName, "        ");
                _builder.append(" = new ArrayList<>();");
                _builder.newLineIfNotEmpty();
                _builder.append("   ");
                _builder.append("}");
                _builder.newLine();
                _builder.append("   ");
                _builder.append("this.");
                _builder.append(fieldName, "   ");
                _builder.append(".addAll(");
                _builder.append(fieldName, "   ");
                _builder.append(");");
                _builder.newLineIfNotEmpty();
                _builder.append("}");
                _builder.newLine();
                _builder.newLine();
                // hasX is true only when the list exists and is not empty, so callers of the
                // generated class need no null check.
                _builder.append("public boolean has");
                String _firstUpper_2 = StringExtensions.toFirstUpper(fieldName);
                _builder.append(_firstUpper_2);
                _builder.append("() {");
                _builder.newLineIfNotEmpty();
                _builder.append("    ");
                _builder.append("return ");
                _builder.append(fieldName, "    ");
                _builder.append(" != null && !");
                _builder.append(fieldName, "    ");
                _builder.append(".isEmpty();");
                _builder.newLineIfNotEmpty();
                _builder.append("}");
                _builder.newLine();
                _xifexpression = _builder;
            }
            _xblockexpression = (_xifexpression);
        }
        return _xblockexpression;
    }

    /**
     * Generates putX, putAllX and hasX methods for a dictionary field, creating a HashMap when the
     * field is null, or returns null for other fields; as with the add methods, the imports are
     * registered in either case.
     */
    public CharSequence generatePutMethods(final CmnField field, final C it) {
        CharSequence _xblockexpression = null;
        {
            it.addImport("java.util.HashMap");
            it.addImport("java.util.Map");
            final String fieldName = this.javaFieldName(field);
            final String singularName = this.inflector.singularize(fieldName);
            final String javaType = this.toLocalFieldType(it, field);
            CharSequence _xifexpression = null;
            boolean _isDictionary = this.cmnModelHelper.isDictionary(field);
            if (_isDictionary) {
                CharSequence _xblockexpression_1 = null;
                {
                    // The key type falls back to String, matching toFullLocalFieldType, so a
                    // dictionary of Item with no key type gets putItem(String key, Item item) and
                    // putAllItems(Map<String, Item> items).
                    String dictionaryKeyTypeName = null;
                    CmnType _dictionaryKeyType = field.getDictionaryKeyType();
                    boolean _tripleNotEquals = (_dictionaryKeyType != null);
                    if (_tripleNotEquals) {
                        dictionaryKeyTypeName = it.toLocalType(field.getDictionaryKeyType());
                    } else {
                        dictionaryKeyTypeName = "String";
                    }
                    StringConcatenation _builder = new StringConcatenation();
                    _builder.newLine();
                    _builder.append("public void put");
                    String _firstUpper = StringExtensions.toFirstUpper(singularName);
                    _builder.append(_firstUpper);
                    _builder.append("(");
                    _builder.append(dictionaryKeyTypeName);
                    _builder.append(" key, ");
                    _builder.append(javaType);
                    _builder.append(" ");
                    _builder.append(singularName);
                    _builder.append(") {");
                    _builder.newLineIfNotEmpty();
                    _builder.append("    ");
                    _builder.append("if (this.");
                    _builder.append(fieldName, "    ");
                    _builder.append(" == null) {");
                    _builder.newLineIfNotEmpty();
                    _builder.append("        ");
                    _builder.append("this.");
                    _builder.append(fieldName, "        ");
                    _builder.append(" = new HashMap<>();");
                    _builder.newLineIfNotEmpty();
                    _builder.append("    ");
                    _builder.append("}");
                    _builder.newLine();
                    _builder.append("    ");
                    _builder.append("this.");
                    _builder.append(fieldName, "    ");
                    _builder.append(".put(key, ");
                    _builder.append(singularName, "    ");
                    _builder.append(");");
                    _builder.newLineIfNotEmpty();
                    _builder.append("}");
                    _builder.newLine();
                    _builder.newLine();
                    _builder.append("public void putAll");
                    String _firstUpper_1 = StringExtensions.toFirstUpper(fieldName);
                    _builder.append(_firstUpper_1);
                    _builder.append("(Map<");
                    _builder.append(dictionaryKeyTypeName);
                    _builder.append(", ");
                    _builder.append(javaType);
                    _builder.append("> ");
                    _builder.append(fieldName);
                    _builder.append(") {");
                    _builder.newLineIfNotEmpty();
                    _builder.append("   ");
                    _builder.append("if (this.");
                    _builder.append(fieldName, "   ");
                    _builder.append(" == null) {");
                    _builder.newLineIfNotEmpty();
                    _builder.append("        ");
                    _builder.append("this.");
                    _builder.append(fieldName, "        ");
                    _builder.append(" = new HashMap<>();");
                    _builder.newLineIfNotEmpty();
                    _builder.append("   ");
                    _builder.append("}");
                    _builder.newLine();
                    _builder.append("   ");
                    _builder.append("this.");
                    _builder.append(fieldName, "   ");
                    _builder.append(".putAll(");
                    _builder.append(fieldName, "   ");
                    _builder.append(");");
                    _builder.newLineIfNotEmpty();
                    _builder.append("}");
                    _builder.newLine();
                    _builder.newLine();
                    _builder.append("public boolean has");
                    String _firstUpper_2 = StringExtensions.toFirstUpper(fieldName);
                    _builder.append(_firstUpper_2);
                    _builder.append("() {");
                    _builder.newLineIfNotEmpty();
                    _builder.append("    ");
                    _builder.append("return ");
                    _builder.append(fieldName, "    ");
                    _builder.append(" != null && !");
                    _builder.append(fieldName, "    ");
                    _builder.append(".isEmpty();");
                    _builder.newLineIfNotEmpty();
                    _builder.append("}");
                    _builder.newLine();
                    _xblockexpression_1 = (_builder);
                }
                _xifexpression = _xblockexpression_1;
            }
            _xblockexpression = (_xifexpression);
        }
        return _xblockexpression;
    }

    /**
     * Returns null when hasSetter is false. Otherwise it picks the parameter type with the same
     * dictionary-before-collection order as toFullLocalFieldType. Each variant starts with a blank
     * line.
     */
    public CharSequence generateSetter(final CmnField field, final C it) {
        CharSequence _xifexpression = null;
        boolean _hasSetter = this.hasSetter(field);
        if (_hasSetter) {
            CharSequence _xblockexpression = null;
            {
                final String javaType = this.toLocalFieldType(it, field);
                final String javaName = this.javaFieldName(field);
                CharSequence _xifexpression_1 = null;
                boolean _isDictionary = this.cmnModelHelper.isDictionary(field);
                if (_isDictionary) {
                    CharSequence _xblockexpression_1 = null;
                    {
                        String dictionaryKeyTypeName = null;
                        CmnType _dictionaryKeyType = field.getDictionaryKeyType();
                        boolean _tripleNotEquals = (_dictionaryKeyType != null);
                        if (_tripleNotEquals) {
                            dictionaryKeyTypeName = it.toLocalType(field.getDictionaryKeyType());
                        } else {
                            dictionaryKeyTypeName = "String";
                        }
                        StringConcatenation _builder = new StringConcatenation();
                        _builder.newLine();
                        _builder.append("public void set");
                        String _firstUpper = StringExtensions.toFirstUpper(javaName);
                        _builder.append(_firstUpper);
                        _builder.append("(Map<");
                        _builder.append(dictionaryKeyTypeName);
                        _builder.append(", ");
                        _builder.append(javaType);
                        _builder.append("> ");
                        _builder.append(javaName);
                        _builder.append(") {");
                        _builder.newLineIfNotEmpty();
                        _builder.append("    ");
                        _builder.append("this.");
                        _builder.append(javaName, "    ");
                        _builder.append(" = ");
                        _builder.append(javaName, "    ");
                        _builder.append(";");
                        _builder.newLineIfNotEmpty();
                        _builder.append("}");
                        _builder.newLine();
                        _xblockexpression_1 = (_builder);
                    }
                    _xifexpression_1 = _xblockexpression_1;
                } else {
                    CharSequence _xifexpression_2 = null;
                    boolean _isCollection = this.cmnModelHelper.isCollection(field);
                    if (_isCollection) {
                        StringConcatenation _builder_1 = new StringConcatenation();
                        _builder_1.newLine();
                        _builder_1.append("public void set");
                        String _firstUpper_1 = StringExtensions.toFirstUpper(javaName);
                        _builder_1.append(_firstUpper_1);
                        _builder_1.append("(List<");
                        _builder_1.append(javaType);
                        _builder_1.append("> ");
                        _builder_1.append(javaName);
                        _builder_1.append(") {");
                        _builder_1.newLineIfNotEmpty();
                        _builder_1.append("    ");
                        _builder_1.append("this.");
                        _builder_1.append(javaName, "    ");
                        _builder_1.append(" = ");
                        _builder_1.append(javaName, "    ");
                        _builder_1.append(";");
                        _builder_1.newLineIfNotEmpty();
                        _builder_1.append("}");
                        _builder_1.newLine();
                        _xifexpression_2 = _builder_1;
                    } else {
                        StringConcatenation _builder_2 = new StringConcatenation();
                        _builder_2.newLine();
                        _builder_2.append("public void set");
                        String _firstUpper_2 = StringExtensions.toFirstUpper(javaName);
                        _builder_2.append(_firstUpper_2);
                        _builder_2.append("(");
                        _builder_2.append(javaType);
                        _builder_2.append(" ");
                        _builder_2.append(javaName);
                        _builder_2.append(") {");
                        _builder_2.newLineIfNotEmpty();
                        _builder_2.append("    ");
                        _builder_2.append("this.");
                        _builder_2.append(javaName, "    ");
                        _builder_2.append(" = ");
                        // Only the plain-field setter assigns from setterValue; map and list
                        // setters always assign the parameter itself. By default a field name
                        // gives setName(String name) with this.name = name.
                        String _setterValue = this.setterValue(field);
                        _builder_2.append(_setterValue, "    ");
                        _builder_2.append(";");
                        _builder_2.newLineIfNotEmpty();
                        _builder_2.append("}");
                        _builder_2.newLine();
                        _xifexpression_2 = _builder_2;
                    }
                    _xifexpression_1 = _xifexpression_2;
                }
                _xblockexpression = (_xifexpression_1);
            }
            _xifexpression = _xblockexpression;
        }
        return _xifexpression;
    }

    /**
     * Always returns a getter, typed as Map, List or the plain element type in the same
     * dictionary-before-collection order. Unlike the setter it has no leading blank line, since
     * generateFieldAccess already inserts one between them.
     */
    public CharSequence generateGetter(final CmnField field, final C it) {
        CharSequence _xblockexpression = null;
        {
            final String javaType = this.toLocalFieldType(it, field);
            final String javaName = this.javaFieldName(field);
            CharSequence _xifexpression = null;
            boolean _isDictionary = this.cmnModelHelper.isDictionary(field);
            if (_isDictionary) {
                CharSequence _xblockexpression_1 = null;
                {
                    String dictionaryKeyTypeName = null;
                    CmnType _dictionaryKeyType = field.getDictionaryKeyType();
                    boolean _tripleNotEquals = (_dictionaryKeyType != null);
                    if (_tripleNotEquals) {
                        dictionaryKeyTypeName = it.toLocalType(field.getDictionaryKeyType());
                    } else {
                        dictionaryKeyTypeName = "String";
                    }
                    StringConcatenation _builder = new StringConcatenation();
                    _builder.append("public Map<");
                    _builder.append(dictionaryKeyTypeName);
                    _builder.append(", ");
                    _builder.append(javaType);
                    _builder.append("> get");
                    String _firstUpper = StringExtensions.toFirstUpper(javaName);
                    _builder.append(_firstUpper);
                    _builder.append("() {");
                    _builder.newLineIfNotEmpty();
                    _builder.append("    ");
                    _builder.append("return ");
                    _builder.append(javaName, "    ");
                    _builder.append(";");
                    _builder.newLineIfNotEmpty();
                    _builder.append("}");
                    _builder.newLine();
                    _xblockexpression_1 = (_builder);
                }
                _xifexpression = _xblockexpression_1;
            } else {
                CharSequence _xifexpression_1 = null;
                boolean _isCollection = this.cmnModelHelper.isCollection(field);
                if (_isCollection) {
                    StringConcatenation _builder_1 = new StringConcatenation();
                    _builder_1.append("public List<");
                    _builder_1.append(javaType);
                    _builder_1.append("> get");
                    String _firstUpper_1 = StringExtensions.toFirstUpper(javaName);
                    _builder_1.append(_firstUpper_1);
                    _builder_1.append("() {");
                    _builder_1.newLineIfNotEmpty();
                    _builder_1.append("    ");
                    _builder_1.append("return ");
                    _builder_1.append(javaName, "    ");
                    _builder_1.append(";");
                    _builder_1.newLineIfNotEmpty();
                    _builder_1.append("}");
                    _builder_1.newLine();
                    _xifexpression_1 = _builder_1;
                } else {
                    StringConcatenation _builder_2 = new StringConcatenation();
                    _builder_2.append("public ");
                    _builder_2.append(javaType);
                    _builder_2.append(" get");
                    String _firstUpper_2 = StringExtensions.toFirstUpper(javaName);
                    _builder_2.append(_firstUpper_2);
                    _builder_2.append("() {");
                    _builder_2.newLineIfNotEmpty();
                    _builder_2.append("    ");
                    _builder_2.append("return ");
                    // Only the plain-field getter returns getterValue; map and list getters return
                    // the field itself.
                    String _getterValue = this.getterValue(field);
                    _builder_2.append(_getterValue, "    ");
                    _builder_2.append(";");
                    _builder_2.newLineIfNotEmpty();
                    _builder_2.append("}");
                    _builder_2.newLine();
                    _xifexpression_1 = _builder_2;
                }
                _xifexpression = _xifexpression_1;
            }
            _xblockexpression = (_xifexpression);
        }
        return _xblockexpression;
    }

    /**
     * Every field gets a setter by default; generateSetter returns null for fields where an
     * override says no.
     */
    public boolean hasSetter(final CmnField field) {
        return true;
    }

    /**
     * The expression assigned in a plain-field setter; by default it is the field name, which the
     * setter's parameter also uses.
     */
    public String setterValue(final CmnField it) {
        return this.javaFieldName(it);
    }

    /**
     * The expression returned by a plain-field getter; by default the field itself.
     */
    public String getterValue(final CmnField it) {
        return this.javaFieldName(it);
    }

    /**
     * The single source of the generated member name used by the field declaration, getters,
     * setters and add and put methods, so overriding it renames all of them together; fieldNames
     * and fieldParameter use the helper directly instead.
     */
    public String javaFieldName(final CmnField it) {
        return this.cmnModelHelper.javaName(it);
    }
}
