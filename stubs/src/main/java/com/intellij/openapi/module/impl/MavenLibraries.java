// Stand-in for the host's Maven import: the module libraries of com.intellij.openapi.roots
package com.intellij.openapi.module.impl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Asks Maven for the jars of a project's {@code pom.xml} ({@code dependency:list}, all scopes) and keeps the answer in
 * {@code target/} until the pom changes.
 */
final class MavenLibraries {
  /** group:artifact:type[:classifier]:version:scope:/path/to.jar, maybe followed by " -- module name" */
  private static final Pattern ARTIFACT = Pattern.compile("\\s*([^:\\s]+):([^:]+):[^:]+:(?:[^:]+:)?([^:]+):[^:]+:(.+?\\.jar)(?:\\s.*)?");
  private static final Map<Path, Set<String>> ENTRIES = new ConcurrentHashMap<>();

  private MavenLibraries() {
  }

  /**
   * Unlike the host, which reads module libraries from its project model, this runs Maven's
   * dependency:list; without a pom.xml there are none.
   */
  static List<ModuleImpl.LibraryJar> resolve(Path base) throws IOException {
    Path pom = base.resolve("pom.xml");
    if (!Files.exists(pom)) return List.of();
    Path list = base.resolve("target/stand-in-libraries.txt");
    if (!Files.exists(list) || Files.getLastModifiedTime(list).compareTo(Files.getLastModifiedTime(pom)) < 0) {
      Files.createDirectories(list.getParent());
      runMaven(base, list);
    }
    List<ModuleImpl.LibraryJar> result = new ArrayList<>();
    for (String line : Files.readAllLines(list)) {
      Matcher m = ARTIFACT.matcher(line);
      if (m.matches()) result.add(new ModuleImpl.LibraryJar(m.group(1), m.group(2), m.group(3), Path.of(m.group(4))));
    }
    return result;
  }

  private static void runMaven(Path base, Path output) throws IOException {
    String mvn = System.getProperty("os.name").startsWith("Windows") ? "mvn.cmd" : "mvn";
    Process process = new ProcessBuilder(mvn, "-q", "-B", "-f", base.resolve("pom.xml").toString(), "dependency:list",
                                         "-DoutputAbsoluteArtifactFilename=true", "-DoutputFile=" + output)
      .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    try {
      if (process.waitFor() != 0) throw new IOException("Maven could not resolve the libraries of " + base);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IOException(e);
    }
  }

  /**
   * Each jar's entry names are read once and kept for the run; an unreadable jar counts as empty.
   */
  static boolean hasEntry(Path jar, String entry) {
    return ENTRIES.computeIfAbsent(jar, MavenLibraries::entries).contains(entry);
  }

  private static Set<String> entries(Path jar) {
    try (ZipFile zip = new ZipFile(new File(jar.toString()))) {
      return zip.stream().map(ZipEntry::getName).collect(Collectors.toSet());
    }
    catch (IOException e) {
      return Set.of();
    }
  }
}
