/*
 * Generates a Java interface whose body is the context's collected signatures, each on its own
 * line and ended with a semicolon, in insertion order. The qualified name comes from the context's
 * qualifiedInterfaceName.
 */
package org.synedor.common.java.generator;

import java.util.Set;

import javax.inject.Singleton;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.synedor.core.model.CmnObject;

@Singleton
public class InterfaceGenerator
        extends ClassGenerator<CmnObject, InterfaceGeneratorContext<? extends CmnObject>> {

    @Override
    public CharSequence generateClassContent(final CmnObject classObject,
            final InterfaceGeneratorContext<? extends CmnObject> it) {
        var _builder = new StringConcatenation();
        {
            final Set<CharSequence> _iterable = it.signatures;
            for (final var signature : _iterable) {
                _builder.newLine();
                _builder.append(signature);
                _builder.append(";");
                _builder.newLineIfNotEmpty();
            }
        }
        _builder.newLine();
        return _builder;
    }

    @Override
    public String getQualifiedClassName(final InterfaceGeneratorContext<? extends CmnObject> it) {
        // Returns whatever was set through setQualifiedInterfaceName, so that setter must be
        // called before generation.
        return it.getQualifiedInterfaceName();
    }

    /**
     * Narrows the wildcard context to a concrete type argument for the inherited generateClass.
     **/
    @Override
    @SuppressWarnings("unchecked")
    public void generateClass(final InterfaceGeneratorContext<? extends CmnObject> context) {
        // The casts are unchecked because of erasure and only fix the type argument. The third
        // argument is passed as null.
        this.generateClass(getPackageName(
                (InterfaceGeneratorContext<CmnObject>) context),
                getClassName((InterfaceGeneratorContext<CmnObject>) context), null,
                (InterfaceGeneratorContext<CmnObject>) context);
    }

}
