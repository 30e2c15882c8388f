// Stand-in for the language-injection plug-in's configuration: org.intellij.plugins.intelliLang.Configuration
package org.intellij.plugins.intelliLang;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.lang.Language;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.psi.*;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

/**
 * The injections of the configuration files that plug-ins register ({@code org.intellij.intelliLang.injectionConfig}):
 * for the Java injector, a string literal gets the language when a place pattern accepts what the literal is given to,
 * the attribute method of an annotation or the parameter of a called method. Places are pattern expressions, evaluated
 * over {@link PsiJavaPatterns} as written.
 */
public final class Configuration {
  private static final Pattern TOKEN = Pattern.compile("\"[^\"]*\"|\\w+|[(),.]");
  private static Configuration ourInstance;
  private final List<Map.Entry<String, ElementPattern<?>>> myJavaPlaces = new ArrayList<>();

  public static synchronized Configuration getInstance() {
    if (ourInstance == null) ourInstance = new Configuration();
    return ourInstance;
  }

  private Configuration() {
    // Only the configuration files that plug-ins register are read here, and only their java
    // injections are kept. The plug-in's Configuration also keeps injections for its other
    // injectors and the ones the user edits.
    for (Map<String, String> extension : PluginManagerCore.getExtensions("org.intellij.intelliLang.injectionConfig")) {
      String path = extension.get("config");
      try (InputStream in = Configuration.class.getClassLoader().getResourceAsStream(path)) {
        if (in == null) throw new IllegalStateException("no injection configuration " + path);
        NodeList injections = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("injection");
        for (int i = 0; i < injections.getLength(); i++) {
          Element injection = (Element)injections.item(i);
          if (!"java".equals(injection.getAttribute("injector-id"))) continue;
          NodeList places = injection.getElementsByTagName("place");
          for (int j = 0; j < places.getLength(); j++) {
            myJavaPlaces.add(Map.entry(injection.getAttribute("language"), (ElementPattern<?>)evaluate(TOKEN.matcher(places.item(j).getTextContent()).results().map(MatchResult::group).toList(), new int[1], null)));
          }
        }
      }
      catch (Exception e) {
        throw new IllegalStateException("cannot read injection configuration " + path, e);
      }
    }
  }

  /** The language configured for a Java string literal, or null. */
  public Language findInjectedLanguage(PsiLanguageInjectionHost host) {
    if (!(host instanceof PsiLiteralExpression literal) || !(literal.getValue() instanceof String)) return null;
    List<PsiElement> targets = new ArrayList<>();
    PsiElement parent = host.getParent() instanceof PsiArrayInitializerMemberValue array ? array.getParent() : host.getParent();
    if (parent instanceof PsiNameValuePair pair && pair.getParent().getParent() instanceof PsiAnnotation annotation
        && annotation.getQualifiedName() != null) {
      PsiClass type = JavaPsiFacade.getInstance(host.getProject()).findClass(annotation.getQualifiedName(), host.getResolveScope());
      if (type != null) targets.addAll(Arrays.asList(type.findMethodsByName(pair.getAttributeName(), false)));
    }
    if (parent instanceof PsiExpressionList arguments && arguments.getParent() instanceof PsiMethodCallExpression call) {
      int index = Arrays.asList(arguments.getExpressions()).indexOf(host);
      PsiMethod method = call.resolveMethod();
      if (method != null && index < method.getParameterList().getParametersCount()) targets.add(method.getParameterList().getParameters()[index]);
    }
    for (Map.Entry<String, ElementPattern<?>> place : myJavaPlaces) {
      if (targets.stream().anyMatch(place.getValue()::accepts)) return Language.findLanguageByID(place.getKey());
    }
    return null;
  }

  /** A chain of calls {@code f(args).g(args)...} on {@link PsiJavaPatterns}; an argument is a string, a number or a chain. */
  private static Object evaluate(List<String> tokens, int[] at, Object receiver) throws ReflectiveOperationException {
    String name = tokens.get(at[0]++);
    List<Object> args = new ArrayList<>();
    for (at[0]++; !tokens.get(at[0]).equals(")"); ) {
      String token = tokens.get(at[0]);
      if (token.equals(",")) at[0]++;
      else if (token.startsWith("\"")) args.add(tokens.get(at[0]++).replace("\"", ""));
      else if (Character.isDigit(token.charAt(0))) args.add(Integer.parseInt(tokens.get(at[0]++)));
      else args.add(evaluate(tokens, at, null));
    }
    Object value = call(receiver, name, args);
    return ++at[0] < tokens.size() && tokens.get(at[0]).equals(".") && ++at[0] > 0 ? evaluate(tokens, at, value) : value;
  }

  private static Object call(Object receiver, String name, List<Object> args) throws ReflectiveOperationException {
    for (Method method : (receiver == null ? PsiJavaPatterns.class : receiver.getClass()).getMethods()) {
      Class<?>[] types = method.getParameterTypes();
      int fixed = method.isVarArgs() ? types.length - 1 : types.length;
      if (!method.getName().equals(name) || args.size() < fixed || !method.isVarArgs() && args.size() != fixed) continue;
      Object[] values = args.subList(0, fixed).toArray(new Object[types.length]);
      if (method.isVarArgs()) values[fixed] = args.subList(fixed, args.size()).toArray(String[]::new);
      return method.invoke(receiver, values);
    }
    throw new NoSuchMethodException(name + args);
  }
}
