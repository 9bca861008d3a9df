/*
 * Extends the class context with an ordered set of method signatures, a string map and a qualified
 * interface name, and it turns on the interface keyword when constructed.
 */
package org.synedor.common.java.generator;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.synedor.common.java.ClassGeneratorContext;
import org.synedor.core.facility.Outlet;

public class InterfaceGeneratorContext<T> extends ClassGeneratorContext<T> {
    /**
     * A LinkedHashSet keeps signatures in insertion order and drops exact duplicates, so each one
     * is emitted once.
     */
    public final Set<CharSequence> signatures = CollectionLiterals.newLinkedHashSet();

    /**
     * A map of its own, separate from the Properties object handed to the superclass constructor.
     */
    public final Map<String, String> properties = new HashMap<String, String>();

    public String qualifiedInterfaceName;

    public InterfaceGeneratorContext(final T classObject, final Outlet outlet,
            final Properties properties) {
        super(classObject, outlet, properties);
        this.setInterfaceKeyword(true);
    }

    public void setQualifiedInterfaceName(final String value) {
        this.qualifiedInterfaceName = value;
    }

    public String getQualifiedInterfaceName() {
        return this.qualifiedInterfaceName;
    }
}
