package org.synedor.common.javax;

import javax.inject.Singleton;

import org.synedor.common.java.generator.ClassGeneratorHelper;

/**
 * The class generator helper that InjectedSetting binds for the injected generators.
 */
@Singleton
public class InjectedClassGeneratorHelper extends ClassGeneratorHelper {
}
