// Stand-in for the peer runtime's connection provider on one collection.
package fr.inria.gemo.axml.db.helpers;

import fr.inria.gemo.axml.db.Connection;

public class CloningConnectionProvider implements IConnectionProvider {

  private final Connection connection;
  private final String collection;

  public CloningConnectionProvider(Connection connection, String collection) {
    this.connection = connection;
    this.collection = collection;
  }

  public Connection provideConnection() {
    return connection.toCollection(collection);
  }
}
