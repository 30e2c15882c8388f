/*
 * Describes EclipseLink as a JPA implementation: its provider class, its connection property names
 * and the libraries whose presence reveals it.
 */
package com.intellij.jpa.providers;

import com.intellij.jpa.JpaImplementationProviderBase;
import com.intellij.jpa.JpaLibraryCoordinates;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class EclipseLinkProvider extends JpaImplementationProviderBase {
  public EclipseLinkProvider() {
    super("EclipseLink", "org.eclipse.persistence.jpa.PersistenceProvider", "eclipselink.jdbc.driver", "eclipselink.jdbc.url",
          "eclipselink.jdbc.user", "eclipselink.jdbc.password");
  }

  @Override
  public @NotNull Iterable<JpaLibraryCoordinates> getAutoDetectionCoordinates() {
    // Either of the two org.eclipse.persistence coordinates is enough for auto-detection.
    return List.of(new JpaLibraryCoordinates("org.eclipse.persistence", "eclipselink"),
                   new JpaLibraryCoordinates("org.eclipse.persistence", "org.eclipse.persistence.jpa"));
  }
}
