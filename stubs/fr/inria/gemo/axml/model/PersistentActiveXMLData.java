// Stand-in for the peer runtime's stored document: its service calls are its axml:sc elements.
package fr.inria.gemo.axml.model;

import fr.inria.gemo.axml.ActiveXMLConstants;
import fr.inria.gemo.axml.ActiveXMLException;
import fr.inria.gemo.axml.db.helpers.IConnectionProvider;
import fr.inria.gemo.axml.model.meta.ModelMetaInfo;
import fr.inria.gemo.axml.model.sc.ActiveXMLServiceCall;
import fr.inria.gemo.axml.model.sc.IActiveXMLServiceCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PersistentActiveXMLData implements IPersistentActiveXMLData {

  private final String docID;
  private final IConnectionProvider connectionProvider;
  private final Map<String, IActiveXMLServiceCall> calls = new HashMap<String, IActiveXMLServiceCall>();

  public PersistentActiveXMLData(String docID, IConnectionProvider connectionProvider) {
    this.docID = docID;
    this.connectionProvider = connectionProvider;
  }

  public String getDocID() {
    return docID;
  }

  public String getXPath() {
    return "doc('" + docID + "')";
  }

  public List<IActiveXMLServiceCall> getChildServiceCalls() throws ActiveXMLException {
    List<IActiveXMLServiceCall> result = new ArrayList<IActiveXMLServiceCall>();
    NodeList scs = load().getElementsByTagNameNS(ActiveXMLConstants.NAMESPACE, "sc");
    for (int i = 0; i < scs.getLength(); i++) {
      String id = ((Element) scs.item(i)).getAttribute(ModelMetaInfo.ATTR_NODEID);
      if (!calls.containsKey(id)) {
        calls.put(id, new ActiveXMLServiceCall(id, this));
      }
      result.add(calls.get(id));
    }
    return result;
  }

  public IActiveXMLServiceCall getServiceCall(String id) throws ActiveXMLException {
    for (IActiveXMLServiceCall call : getChildServiceCalls()) {
      if (call.getId().equals(id)) {
        return call;
      }
    }
    return null;
  }

  public Document load() throws ActiveXMLException {
    return connectionProvider.provideConnection().getResource(docID).getContentAsDOM();
  }

  public void store(Document document) throws ActiveXMLException {
    connectionProvider.provideConnection().createXMLResource(docID, document);
  }

  /**
   * @return the element of the call with that id in the document, null where none
   */
  public static Element find(Document document, String id) {
    NodeList scs = document.getElementsByTagNameNS(ActiveXMLConstants.NAMESPACE, "sc");
    for (int i = 0; i < scs.getLength(); i++) {
      if (id.equals(((Element) scs.item(i)).getAttribute(ModelMetaInfo.ATTR_NODEID))) {
        return (Element) scs.item(i);
      }
    }
    return null;
  }
}
