// Stand-in for the peer runtime's lazy access to a stored resource.
package fr.inria.gemo.axml.db.helpers;

import fr.inria.gemo.axml.ActiveXMLException;
import fr.inria.gemo.axml.db.IXMLResource;

public interface IOnDemandResourceProvider {
  /**
   * @return the resource, null where it is not stored
   */
  IXMLResource getResource() throws ActiveXMLException;
  String getResourceName();
}
