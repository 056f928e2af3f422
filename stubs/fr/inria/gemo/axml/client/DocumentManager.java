// Stand-in for the peer runtime's document manager, on a database folder.
package fr.inria.gemo.axml.client;

import fr.inria.gemo.axml.ActiveXMLException;
import fr.inria.gemo.axml.db.Connection;
import fr.inria.gemo.axml.db.helpers.CloningConnectionProvider;
import fr.inria.gemo.axml.db.helpers.IConnectionProvider;
import fr.inria.gemo.axml.model.IPersistentActiveXMLData;
import fr.inria.gemo.axml.model.PersistentActiveXMLData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DocumentManager {

  private final IConnectionProvider connectionProvider;
  private final Map<String, IPersistentActiveXMLData> documents = new HashMap<String, IPersistentActiveXMLData>();

  public DocumentManager(File folder) {
    connectionProvider = new CloningConnectionProvider(new Connection(folder, ""), "");
  }

  public IConnectionProvider getConnectionProvider() {
    return connectionProvider;
  }

  public String getSystemCollection() {
    return "system/";
  }

  /**
   * @return the stored document, null where none is stored
   */
  public IPersistentActiveXMLData getDocument(String docID) throws ActiveXMLException {
    return connectionProvider.provideConnection().getResource(docID) == null ? null : manageDocument(docID);
  }

  public IPersistentActiveXMLData manageDocument(String docID) {
    if (!documents.containsKey(docID)) {
      documents.put(docID, new PersistentActiveXMLData(docID, connectionProvider));
    }
    return documents.get(docID);
  }
}
