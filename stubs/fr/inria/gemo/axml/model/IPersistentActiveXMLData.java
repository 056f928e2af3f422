// Stand-in for the peer runtime's stored document.
package fr.inria.gemo.axml.model;

import fr.inria.gemo.axml.ActiveXMLException;
import fr.inria.gemo.axml.model.sc.IActiveXMLServiceCall;

public interface IPersistentActiveXMLData {
  String getDocID();
  /**
   * @return an XQuery that gives the document
   */
  String getXPath();
  Iterable<IActiveXMLServiceCall> getChildServiceCalls() throws ActiveXMLException;
  /**
   * @return the call with that id, null where none
   */
  IActiveXMLServiceCall getServiceCall(String id) throws ActiveXMLException;
}
