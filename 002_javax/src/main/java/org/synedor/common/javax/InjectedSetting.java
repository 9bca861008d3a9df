/*
 * Extends the common injection setup so that ClassGeneratorHelper is bound to
 * InjectedClassGeneratorHelper, in addition to the bindings made by the base configure.
 */
package org.synedor.common.javax;

import org.synedor.common.CommonSetting;
import org.synedor.common.java.generator.ClassGeneratorHelper;

@SuppressWarnings("all")
public class InjectedSetting extends CommonSetting {
  public InjectedSetting(final ClassLoader projectClassLoader) {
    super(projectClassLoader);
  }
  
  @Override
  public void configure() {
    super.configure();
    this.bind(ClassGeneratorHelper.class).to(InjectedClassGeneratorHelper.class);
  }
}
