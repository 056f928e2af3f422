// Stand-in for the peer runtime's listener of service calls.
package fr.inria.gemo.axml.model.sc;

import fr.inria.gemo.axml.model.sc.result.IServiceCallResult;

public interface ServiceCallStateListener {
  void afterResult(IActiveXMLServiceCall sc, IServiceCallResult result);
  void afterTerminate(IActiveXMLServiceCall sc);
}
