/*
 * Overrides the two connection hooks of JpaEngine. The engine's entity manager then comes from a
 * Jakarta query server obtained from JakartaConnectionManager, and the server is handed back
 * through the same manager.
 */
package com.intellij.jpa.engine;

import com.intellij.database.DataBus;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.jpa.jakarta.remote.JakartaFacade;
import com.intellij.persistence.model.PersistencePackagePointer;

/** The engine of a Jakarta Persistence console: the same queries, served by the Jakarta query server. */
public class JakartaEngine extends JpaEngine {
  public JakartaEngine(DataBus.Producing messageBus, PersistencePackagePointer unitFile, ConsoleRunConfiguration configuration) {
    super(messageBus, unitFile, configuration);
  }

  @Override
  protected void releaseConnection() {
    JakartaConnectionManager.getInstance(getProject()).releaseConnection(myUnitFile, myConfiguration);
    removeTemporaryFiles();
  }

  @Override
  protected void createConnection() throws Exception {
    // The configuration's options for the data source are set before getConnection receives
    // myConfiguration.
    LocalDataSource dataSource = findDataSource(getProject(), myUnitFile);
    setRunConfigurationOptionsForDataSource(dataSource);
    JakartaFacade facade = JakartaConnectionManager.getInstance(getProject()).getConnection(myUnitFile, myConfiguration);
    // The configuration is written under the persistence root that the server reports. Only after
    // that is the factory created, for the unit named by the pointer's element name.
    createTemporaryConfig(facade.getPersistenceRoot(), dataSource);
    myEntityManager = facade.createEntityManagerFactory(myUnitFile.getElementName()).createEntityManager();
  }
}
