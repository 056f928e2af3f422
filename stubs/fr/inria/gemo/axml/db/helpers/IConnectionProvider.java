// Stand-in for the peer runtime's connection provider.
package fr.inria.gemo.axml.db.helpers;

import fr.inria.gemo.axml.ActiveXMLException;
import fr.inria.gemo.axml.db.Connection;

public interface IConnectionProvider {
  Connection provideConnection() throws ActiveXMLException;
}
