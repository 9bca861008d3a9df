/*
 * Collects what a generator learns while writing one Java class: package and class name, generic
 * parameters, base class, annotations, interfaces, imports and injected dependencies. Fully
 * qualified type names go through the toLocal methods. These record an import when needImport
 * allows it and return the short name to write into the source. needImport compares against
 * packageName, so packageName should be set before any type is localized. A companion interface
 * context is created on first use and collects interface signatures and imports. The layer and
 * source tag come from the model that owns the class object.
 */
package org.synedor.common.java;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.Pure;
import org.eclipse.xtext.xbase.lib.StringExtensions;
import org.synedor.common.context.CommonGeneratorContext;
import org.synedor.common.helper.CmnModelHelper;
import org.synedor.common.java.generator.InterfaceGeneratorContext;
import org.synedor.core.facility.Outlet;
import org.synedor.core.model.CmnElement;
import org.synedor.core.model.CmnFieldContainer;
import org.synedor.core.model.CmnModel;
import org.synedor.core.model.CmnObject;
import org.synedor.core.model.CmnType;

@Accessors
public class ClassGeneratorContext<T> extends CommonGeneratorContext {
	@Extension
	protected CmnModelHelper	_cmnModelHelper = new CmnModelHelper();
	
	protected final T 			classObject; // Currently processed model object (model, element, etc.)
	protected final CmnType		baseType; // base type if exists
	protected final Collection<? extends CmnObject> classElements; // The elements in the class

	private String packageName;
	private String className;

	/**
	 * A hash set, so the order of generic types is not kept, unlike the linked sets for
	 * annotations and interfaces below.
	 */
	private Set<String>			classGenericTypes = CollectionLiterals.newHashSet();
	private String				baseClass;
	/**
	 * Holds fully qualified names without generic arguments and keeps no order.
	 */
	private Set<String>			imports = 		CollectionLiterals.newHashSet();
	/**
	 * Keys are simple names, so two types with the same simple name from different packages share
	 * one entry, and the later one wins.
	 */
	private Map<String, String> dependencies =	CollectionLiterals.newLinkedHashMap(); // simple type name -> dependency instance name

	private Set<String> 		classAnnotations = 	CollectionLiterals.newLinkedHashSet();
	private Set<String> 		classInterfaces = 	CollectionLiterals.newLinkedHashSet();

	/**
	 * Null means the properties have not been read yet; an empty map means they were read and
	 * define no overrides.
	 */
	private Map<String, String> overrideableImports = null;
	
	private boolean				interfaceKeyword;

	/**
	 * Created on the first getIfCtx call unless it was set directly.
	 */
	private InterfaceGeneratorContext<T> ifCtx;
	
	public ClassGeneratorContext(final T classObject, final Outlet outlet, final Properties syneDorProperties) {
		// The class gets an empty element collection.
		this(classObject, CollectionLiterals.emptyList(), outlet, syneDorProperties); // Delegate
	}

	public ClassGeneratorContext(final T classObject, final Collection<? extends CmnObject > classElements, final Outlet outlet, final Properties syneDorProperties) {
		super(outlet, syneDorProperties);
		this.classObject = classObject;
		this.classElements = classElements;
		// baseType is set only for a CmnType class object; for models, elements and anything else
		// it stays null.
		if (classObject instanceof CmnType) {
			baseType = ((CmnType) classObject).getBaseType();
		} else {
			baseType = null;
		}
	}

	@Override
	public String getSourceTag() {
		// An element reports its model's layer, which is null when no model is found; other
		// objects use the inherited tag.
		if (classObject instanceof CmnElement) {
			return getLayer();
		} else {
			return super.getSourceTag();
		}
	}

	/**
	 * Returns null for objects that are neither a model nor an element, and for an element whose
	 * model the helper cannot find.
	 */
	public String getLayer() {
		// Take the layer from the model the class object belongs to
		if (classObject instanceof CmnModel) {
			return ((CmnModel) classObject).getLayer(); 
		} else if (classObject instanceof CmnElement) {
			final CmnModel model = _cmnModelHelper.getModel((CmnElement) classObject);
			String layer = null;
			if (model != null) {
				layer = model.getLayer();
			}
			return layer;
		} else {
			return null;
		}
	}

	public String toLocalType(final CmnType type) {
		String javaType = null;
		// The type is first turned into its Java name by the helper, so the import is recorded for
		// that name; a null type yields null.
		if (type != null) javaType = _cmnModelHelper.javaType(type);
		return toLocalType(javaType);
	}

	public String toLocalType(final CmnFieldContainer type) {
		String name = null;
		if (type != null) name = type.getName();
		return toLocalType(name);
	}

	public String toLocalInterfaceTypeWithGeneric(String type) {
		// Localizes twice: once here so this class records the imports, then through the interface
		// context so the interface records its own; only the interface's result is returned.
		toLocalTypeWithGeneric(type); // Set imports
		return getIfCtx().toLocalTypeWithGeneric(type);
	}

	/**
	 * Recursive: each type argument is handed back to this method, so nested generics are split
	 * and localized level by level.
	 */
	public String toLocalTypeWithGeneric(String type) {
		if (type != null) {
			// Check for generics, e.g. <..>
			final int ltIndex = type.indexOf("<");
			// Example: "java.util.Map<a.B,c.D>" yields "Map<B, D>" and imports java.util.Map, a.B
			// and c.D, subject to needImport. Type arguments that are generic themselves, such as
			// "java.util.Map<a.B,java.util.List<c.D>>", are localized the same way. A "<" at index 0
			// or a missing ">" falls through to plain localization.
			if (ltIndex > 0) {
				// Type has generics, try to find the final point

				final int gtIndex = type.lastIndexOf(">");
				// lastIndexOf finds the outermost closing bracket, so everything between the first
				// "<" and it, nested brackets included, becomes the argument list.
				if (gtIndex > 0) {
					// We can process a generic-type
					final String mainPart = type.substring(0, ltIndex);
					// Localizing the raw type records its import; the arguments follow below.
					final String localMainPart = toLocalType(mainPart);
					final String genericPart = type.substring(ltIndex + 1, gtIndex);
					final Functions.Function1<String, String> localize = (String it) -> {
						return toLocalTypeWithGeneric(it.trim());
					};
					// Split only at the commas that are not inside a nested type argument
					final List<String> genericParts = CollectionLiterals.newArrayList();
					// Counts open brackets. For "a.B,java.util.List<c.D,e.F>" the first comma is
					// at depth 0 and splits, while the comma inside List is at depth 1 and is
					// skipped. That gives two parts.
					int depth = 0;
					int partStart = 0;
					for (int i = 0; i < genericPart.length(); i++) {
						final char c = genericPart.charAt(i);
						if (c == '<') {
							depth++;
						} else if (c == '>') {
							depth--;
						} else if (c == ',' && depth == 0) {
							genericParts.add(genericPart.substring(partStart, i));
							partStart = i + 1;
						}
					}
					// The text after the last top-level comma is the final argument. With no comma
					// it is the whole list, and "x.Foo<>" yields one empty part, which comes out
					// as "Foo<>".
					genericParts.add(genericPart.substring(partStart));
					// Each part is trimmed before localizing, and the parts are rejoined with ", "
					// whatever the input spacing was.
					final List<String> localGenericParts = ListExtensions.<String, String>map(genericParts, localize);
					StringConcatenation _builder = new StringConcatenation();
					_builder.append(localMainPart);
					_builder.append("<");
					String _join = IterableExtensions.join(localGenericParts, ", ");
					_builder.append(_join);
					_builder.append(">");
					return _builder.toString();
				}
			}

			// Fall through
			return toLocalType(type);
		} else {
			return null;
		}
	}

	/**
	 * Same two-step pattern as toLocalInterfaceTypeWithGeneric, for a type without generic
	 * arguments.
	 */
	public String toLocalInterfaceType(String type) {
		toLocalType(type); // Set imports
		return getIfCtx().toLocalType(type);
	}
	
	/**
	 * Everything before the last dot is the package: "java.util.List" records java.util.List
	 * (unless needImport refuses it) and returns "List". A name without a dot, or whose only dot
	 * is at index 0, is returned unchanged and adds no import.
	 */
	public String toLocalType(String type) {
		if (type != null) {
			final int lastDotIndex = type.lastIndexOf(".");
			if (lastDotIndex > 0) {
				final String packagePart = type.substring(0, lastDotIndex);
				addImport(packagePart, type);
				return type.substring(lastDotIndex + 1);
			} else {
				return type;
			}
		} else {
			return null;
		}
	}

	// Generate dependency instance name and add the type to the dependency map
	public String toLocalDependencyInstance(String type) {
		// For "a.b.OrderService" this yields "orderService", records the import and maps
		// "OrderService" to that name.
		final String dependencyInstanceName = StringExtensions.toFirstLower(toLocalType(type));
		addDependency(type, dependencyInstanceName);
		return dependencyInstanceName;
	}

	/**
	 * Returns null when addToInterface is false, otherwise what addInterfaceImport returns; the
	 * class-side import result is dropped.
	 */
	public CharSequence addImport(final String type, final boolean addToInterface) {
		CharSequence result = null;
		addImport(type);

		if (addToInterface) {
			result = addInterfaceImport(type);
		}
		return result;
	}

	/**
	 * Strips generic arguments before splitting off the package, so "java.util.Map<a.B,c.D>"
	 * imports only java.util.Map. Returns true only when a new entry enters the set; null,
	 * package-less names, refused packages and duplicates give false.
	 */
	public boolean addImport(final String type) {
		boolean result = false;
		if (type != null) {
			String typeWithoutGeneric = null;
			final int genericStartIndex = type.indexOf("<");
			if (genericStartIndex == -1) {
				typeWithoutGeneric = type;
			} else {
				typeWithoutGeneric = type.substring(0, genericStartIndex);
			}
			
			int lastDotIndex = typeWithoutGeneric.lastIndexOf(".");
			if (lastDotIndex > 0) {
				// We have package
				final String packagePart = typeWithoutGeneric.substring(0, lastDotIndex);
				result = addImport(packagePart, typeWithoutGeneric);
			}
		}
		return result;
	}

	// Replaces package prefixes configured by "override-package." properties
	public String postProcessImport(String imp) {
		// Properties are scanned only once; later changes are seen only if the map is reset to
		// null through its setter.
		if (overrideableImports == null) {
			// Only once
			overrideableImports = new LinkedHashMap<>();
			final Properties properties = getProperties();
			if (properties != null) {
				for (final Map.Entry<Object, Object> entry : properties.entrySet()) {
					// A non-String key in the properties would make this cast throw
					// ClassCastException.
					final String key = (String) entry.getKey();
					if (key.startsWith("override-package.")) {
						// 17 is the length of "override-package.". A property
						// "override-package.com.a=org.b" maps the prefix "com.a" to "org.b", so
						// the import "com.a.X" becomes "org.b.X".
						final String oldPackage = key.substring(17);
						overrideableImports.put(oldPackage, (String) entry.getValue()); // Old(key) to new(value) package
					}
				}
			}
		}

		if (!overrideableImports.isEmpty()) {
			// The first matching prefix found while iterating decides the result.
			for (final Map.Entry<String, String> entry : overrideableImports.entrySet()) {
				final String key = entry.getKey();
				if (imp.startsWith(key)) {
					return imp.replace(key, entry.getValue());
				}
			}
		}
		return imp;
	}

	// Add the type as class dependency
	public boolean addDependency(final String type) {
		final int lastDotIndex = type.lastIndexOf(".");
		if (lastDotIndex > 0) {
			// We have package
			final String shortName = type.substring(lastDotIndex + 1);
			dependencies.put(shortName, StringExtensions.toFirstLower(shortName));
		} else {
			dependencies.put(type, StringExtensions.toFirstLower(type));
		}
		return addImport(type);
	}

	/**
	 * Same as the one-argument form, but the caller chooses the instance name.
	 */
	public boolean addDependency(final String type, final String name) {
		final int lastDotIndex = type.lastIndexOf(".");
		if (lastDotIndex > 0) {
			// We have package
			final String shortName = type.substring(lastDotIndex + 1);
			dependencies.put(shortName, name);
		} else {
			dependencies.put(type, name);
		}
		return addImport(type);
	}
	
	protected boolean addImport(final String packagePart, final String fullQualifiedType) {
		boolean result = false;
		// Returns false for types in the class's own package, in java.lang, or already present.
		if (needImport(packagePart)) {
			result = imports.add(fullQualifiedType);
		}
		return result;
	}

	protected void createInterfaceContext() {
		// Built from the same class object, default outlet and properties.
		ifCtx = new InterfaceGeneratorContext<T>(classObject, getDefaultOutlet(), getProperties());
	}
	
	public boolean hasIfCtx() {
		return ifCtx != null;
	}

	public InterfaceGeneratorContext<T> getIfCtx() {
		if (ifCtx == null) createInterfaceContext();
		return ifCtx;
	}
	
	public CharSequence addToInterface(final CharSequence txt) {
		// Going through getIfCtx creates the interface context if needed, so after any call here
		// hasIfCtx is true.
		getIfCtx().signatures.add(txt);
		return txt;
	}

	public CharSequence addToInterface(final CharSequence txt, final List<String> typesToBeImported) {
		getIfCtx().signatures.add(txt);
		addInterfaceImports(typesToBeImported);
		return txt; 
	}

	/**
	 * The list must not be null; its entries go only to the interface context's imports, not to
	 * this class's.
	 */
	public void addInterfaceImports(final List<String> typesToBeImported) {
		for (final String type : typesToBeImported) {
			addInterfaceImport(type);
		}
	}

	public CharSequence addInterfaceImport(final String txt) {
		getIfCtx().addImport(txt);
		return txt; 
	}
	
	public boolean addClassAnnotation(String type) {
		return addAnnotation(this.classAnnotations, type);
	}
	
	/**
	 * The import uses only the text before "(", trimmed, so "a.b.Tag(\"x\")" imports a.b.Tag. The
	 * return value is the import result, not whether the set changed.
	 */
	public boolean addAnnotation(Set<String> annotations, String type) {
		annotations.add(_cmnModelHelper.lastSegment(type)); // add without package
		
		// Annotation can contain an annotation value inside "("  ")", e.g. "NamedQueries({...})"
		final int bracketIndex = type.indexOf("(");
		if (bracketIndex == -1) {
			// No value inside
			return addImport(type);
		} else {
			// Special annotation: value inside
			return addImport(type.substring(0, bracketIndex).trim());
		}
	}
	
	public boolean addClassInterface(String type) {
		return addClassInterface(this.classInterfaces, type);
	}
	
	/**
	 * Returns the import result, so an interface from the class's own package yields false even
	 * when it was newly added to the set.
	 */
	public boolean addClassInterface(final Set<String> interfaces, final String type) {
		interfaces.add(_cmnModelHelper.lastSegment(type)); // add without package
		return addImport(type);
	}
	
	public boolean addClassGenericType(String type) {
		return addClassGenericType(this.classGenericTypes, type);
	}
	
	public boolean addClassGenericType(Set<String> genericTypes, String type) {
		// Stored as given, with no package handling and no import.
		return genericTypes.add(type);
	}

	public boolean needImport(String packageNameOfType) {
		// The comparison is exact, so java.lang.reflect types still need imports. While
		// packageName is null, every package except java.lang counts as foreign.
		return !Objects.equals(packageNameOfType, packageName) && !Objects.equals(packageNameOfType, "java.lang");
	}


	@Pure
	public CmnModelHelper get_cmnModelHelper() {
		return this._cmnModelHelper;
	}

	public void set_cmnModelHelper(final CmnModelHelper _cmnModelHelper) {
		this._cmnModelHelper = _cmnModelHelper;
	}

	@Pure
	public T getClassObject() {
		return this.classObject;
	}

	@Pure
	public CmnType getBaseType() {
		return this.baseType;
	}

	@Pure
	public Collection<? extends CmnObject> getClassElements() {
		return this.classElements;
	}

	@Pure
	public String getPackageName() {
		return this.packageName;
	}

	public void setPackageName(final String packageName) {
		this.packageName = packageName;
	}

	@Pure
	public String getClassName() {
		return this.className;
	}

	public void setClassName(final String className) {
		this.className = className;
	}

	@Pure
	public Set<String> getClassGenericTypes() {
		return this.classGenericTypes;
	}

	public void setClassGenericTypes(final Set<String> classGenericTypes) {
		this.classGenericTypes = classGenericTypes;
	}

	@Pure
	public String getBaseClass() {
		return this.baseClass;
	}

	public void setBaseClass(final String baseClass) {
		this.baseClass = baseClass;
	}

	@Pure
	public Set<String> getImports() {
		return this.imports;
	}

	public void setImports(final Set<String> imports) {
		this.imports = imports;
	}

	@Pure
	public Map<String, String> getDependencies() {
		return this.dependencies;
	}

	public void setDependencies(final Map<String, String> dependencies) {
		this.dependencies = dependencies;
	}

	@Pure
	public Set<String> getClassAnnotations() {
		return this.classAnnotations;
	}

	public void setClassAnnotations(final Set<String> classAnnotations) {
		this.classAnnotations = classAnnotations;
	}

	@Pure
	public Set<String> getClassInterfaces() {
		return this.classInterfaces;
	}

	public void setClassInterfaces(final Set<String> classInterfaces) {
		this.classInterfaces = classInterfaces;
	}

	@Pure
	public Map<String, String> getOverrideableImports() {
		return this.overrideableImports;
	}

	public void setOverrideableImports(final Map<String, String> overrideableImports) {
		this.overrideableImports = overrideableImports;
	}

	@Pure
	public boolean isInterfaceKeyword() {
		return this.interfaceKeyword;
	}

	public void setInterfaceKeyword(final boolean interfaceKeyword) {
		this.interfaceKeyword = interfaceKeyword;
	}

	public void setIfCtx(final InterfaceGeneratorContext<T> ifCtx) {
		this.ifCtx = ifCtx;
	}
}
