// Stand-in for the database plug-in's data bus between a console and its engine: com.intellij.database.DataBus
package com.intellij.database;

import com.intellij.database.datagrid.DataAuditor;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataProducer;

/** Carries requests from a console to its engine (the producer) and the engine's results back to the console. */
public final class DataBus {
  /** The engine's side: where it sends rows and messages. */
  public interface Producing {
    DataConsumer getDataConsumer();

    DataAuditor getDataAuditor();
  }

  /** The console's side: where it sends requests, and where it receives rows and messages. */
  public interface Consuming {
    DataProducer getDataProducer();

    void setConsumer(DataConsumer consumer, DataAuditor auditor);
  }

  private volatile DataProducer myProducer;
  private volatile DataConsumer myConsumer;
  private volatile DataAuditor myAuditor;

  public void setProducer(DataProducer producer) {
    myProducer = producer;
  }

  public Producing producing() {
    return new Producing() {
      @Override
      public DataConsumer getDataConsumer() {
        return myConsumer;
      }

      @Override
      public DataAuditor getDataAuditor() {
        return myAuditor;
      }
    };
  }

  public Consuming consuming() {
    return new Consuming() {
      @Override
      public DataProducer getDataProducer() {
        return myProducer;
      }

      @Override
      public void setConsumer(DataConsumer consumer, DataAuditor auditor) {
        myConsumer = consumer;
        myAuditor = auditor;
      }
    };
  }
}
