// Stand-in for the host's reflection helpers: com.intellij.util.ReflectionUtil
package com.intellij.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public final class ReflectionUtil {
  private ReflectionUtil() {
  }

  public static boolean isAssignable(Class<?> ancestor, Class<?> descendant) {
    return ancestor == descendant || ancestor.isAssignableFrom(descendant);
  }

  public static Object proxy(ClassLoader loader, Class<?> anInterface, InvocationHandler handler) {
    return Proxy.newProxyInstance(loader, new Class<?>[]{anInterface}, handler);
  }
}
