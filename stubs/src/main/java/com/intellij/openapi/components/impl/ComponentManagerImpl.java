// Stand-in for the host's service container implementation: com.intellij.openapi.components.ComponentManager
package com.intellij.openapi.components.impl;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.UserDataHolderBase;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Services are created on first request: the class registered in plugin.xml for the requested one at this level, or
 * the requested class itself when it can be instantiated (a light service). The constructor may take the container.
 */
public abstract class ComponentManagerImpl extends UserDataHolderBase implements ComponentManager {
  private final Map<Class<?>, Object> myServices = new ConcurrentHashMap<>();
  private final PluginManagerCore.Level myLevel;
  private volatile boolean myDisposed;

  protected ComponentManagerImpl(PluginManagerCore.Level level) {
    myLevel = level;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getService(Class<T> serviceClass) {
    Object service = myServices.get(serviceClass);
    if (service != null) return (T)service;
    synchronized (this) {
      service = myServices.get(serviceClass);
      if (service == null) {
        service = create(serviceClass);
        if (service == null) return null;
        myServices.put(serviceClass, service);
      }
    }
    return (T)service;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getServiceIfCreated(Class<T> serviceClass) {
    return (T)myServices.get(serviceClass);
  }

  private Object create(Class<?> serviceClass) {
    String implementation = PluginManagerCore.getServiceImplementation(myLevel, serviceClass.getName());
    try {
      Class<?> aClass = implementation != null ? Class.forName(implementation, true, serviceClass.getClassLoader()) : serviceClass;
      // Any concrete class is made here even without the @Service annotation the host requires of
      // a light service; an interface or abstract class with no registration gives null.
      if (aClass.isInterface() || java.lang.reflect.Modifier.isAbstract(aClass.getModifiers())) return null;
      for (Constructor<?> constructor : aClass.getDeclaredConstructors()) {
        Class<?>[] types = constructor.getParameterTypes();
        if (types.length == 1 && types[0].isInstance(this)) {
          constructor.setAccessible(true);
          return constructor.newInstance(this);
        }
      }
      Constructor<?> constructor = aClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot create service " + serviceClass.getName(), e);
    }
  }

  @Override
  public boolean isDisposed() {
    return myDisposed;
  }

  @Override
  public void dispose() {
    myDisposed = true;
    for (Object service : myServices.values()) {
      if (service instanceof com.intellij.openapi.Disposable d) d.dispose();
    }
    myServices.clear();
  }
}
