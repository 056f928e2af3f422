// Stand-in for the peer runtime's resource proxy.
package fr.inria.gemo.axml.model.helpers;

import fr.inria.gemo.axml.ActiveXMLException;
import fr.inria.gemo.axml.db.IXMLResource;
import fr.inria.gemo.axml.db.helpers.IConnectionProvider;
import fr.inria.gemo.axml.db.helpers.IOnDemandResourceProvider;

public class ResourceProxy implements IOnDemandResourceProvider {

  private final IConnectionProvider connectionProvider;
  private final String name;

  public ResourceProxy(IConnectionProvider connectionProvider, String name) {
    this.connectionProvider = connectionProvider;
    this.name = name;
  }

  public IXMLResource getResource() throws ActiveXMLException {
    return connectionProvider.provideConnection().getResource(name);
  }

  public String getResourceName() {
    return name;
  }
}
