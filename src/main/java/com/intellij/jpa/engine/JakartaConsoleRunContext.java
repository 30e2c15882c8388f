/*
 * Adapts the JPA console run context to Jakarta Persistence by choosing which remote server main
 * class to launch from the Jakarta Persistence classes found in the module's libraries. It also
 * extends the base classpath with the jars holding the shared console classes and the Jakarta
 * facade. Marker classes are probed newest first, a 3.2 marker and then a 3.1 marker, falling back
 * to the 3.0 server when neither resolves.
 */
package com.intellij.jpa.engine;

import com.intellij.database.console.JdbcConsoleRunContext;
import com.intellij.execution.ExecutionException;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.jpa.jakarta.remote.JakartaFacade;
import com.intellij.jpa.remote.JpaConsoleCommon;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.util.PathsList;
import com.intellij.util.RunnableCallable;

public class JakartaConsoleRunContext extends JpaConsoleRunContext {
  private static final String PERSISTENCE_3_0_MAIN_CLASS = "com.intellij.javaee.jpa.jakarta.console.v30.server.RemoteJakartaServer";
  private static final String PERSISTENCE_3_1_MAIN_CLASS = "com.intellij.javaee.jpa.jakarta.console.v31.server.RemoteJakartaServer";
  private static final String PERSISTENCE_3_2_MAIN_CLASS = "com.intellij.javaee.jpa.jakarta.console.v32.server.RemoteJakartaServer";
  private static final String PERSISTENCE_3_1_MARKER_CLASS = "jakarta.persistence.spi.TransformerException";
  private static final String PERSISTENCE_3_2_MARKER_CLASS = "jakarta.persistence.CheckConstraint";

  private final PersistencePackagePointer myUnitFile;

  JakartaConsoleRunContext(final PersistencePackagePointer unitFile) {
    super(unitFile);
    myUnitFile = unitFile;
  }

  @Override
  public String getMainClassName() {
    // pick the server build by the newest Jakarta Persistence marker class found in the module libraries
    return ReadAction.computeBlocking(() -> {
      final PersistenceFacet facet = myUnitFile.getPersistenceFacet();
      // With no facet there is no module to inspect, so the 3.1 server is chosen by default rather
      // than 3.0.
      if (facet == null) return PERSISTENCE_3_1_MAIN_CLASS;
      final Module module = facet.getModule();
      // The 3.2 check returns first, so a module in which both marker classes resolve gets the 3.2
      // server.
      if (ReadAction.computeBlocking(() -> JavaLibraryUtil.hasLibraryClass(module, PERSISTENCE_3_2_MARKER_CLASS))) {
        return PERSISTENCE_3_2_MAIN_CLASS;
      }
      if (ReadAction.computeBlocking(() -> JavaLibraryUtil.hasLibraryClass(module, PERSISTENCE_3_1_MARKER_CLASS))) {
        return PERSISTENCE_3_1_MAIN_CLASS;
      }
      return PERSISTENCE_3_0_MAIN_CLASS;
    });
  }

  @Override
  public void collectClassPath(final PathsList cp) {
    // The base collection runs synchronously inside a non-blocking read action. Because the
    // callable cannot throw the checked ExecutionException, it is wrapped in a RuntimeException,
    // and this override declares no checked exception.
    ReadAction.nonBlocking(new RunnableCallable(() -> {
      try {
        // The base adds the server jar for getMainClassName(), which here resolves to the chosen
        // Jakarta server class.
        super.collectClassPath(cp);
      }
      catch (ExecutionException e) {
        throw new RuntimeException(e);
      }
      // Both jars are located relative to JakartaEngine and are appended after everything the base
      // added.
      JdbcConsoleRunContext.addClassJar(cp, JakartaEngine.class, JpaConsoleCommon.class.getName());
      JdbcConsoleRunContext.addClassJar(cp, JakartaEngine.class, JakartaFacade.class.getName());
    })).executeSynchronously();
  }
}
