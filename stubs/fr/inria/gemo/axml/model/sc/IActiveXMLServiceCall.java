// Stand-in for the peer runtime's service call.
package fr.inria.gemo.axml.model.sc;

import fr.inria.gemo.axml.model.IPersistentActiveXMLData;
import fr.inria.gemo.axml.model.sc.config.IActivationDetails;

import java.util.GregorianCalendar;

public interface IActiveXMLServiceCall {
  String getId();
  /**
   * @return an XQuery that gives the call's element, with prefix axml
   */
  String getXPath();
  IPersistentActiveXMLData getContext();
  IActivationDetails getActivationDetails();
  void activate(GregorianCalendar time);
  void addServiceCallStateListener(ServiceCallStateListener listener);
  void removeServiceCallStateListener(ServiceCallStateListener listener);
}
