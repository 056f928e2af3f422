// Stand-in for the peer runtime's service call: an axml:sc element of a stored document.
package fr.inria.gemo.axml.model.sc;

import fr.inria.gemo.axml.model.IPersistentActiveXMLData;
import fr.inria.gemo.axml.model.meta.ModelMetaInfo;
import fr.inria.gemo.axml.model.sc.config.IActivationDetails;
import fr.inria.gemo.axml.model.sc.result.IServiceCallResult;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class ActiveXMLServiceCall implements IActiveXMLServiceCall, IActivationDetails {

  private final String id;
  private final IPersistentActiveXMLData context;
  private Status status = Status.CREATED;
  private final List<ServiceCallStateListener> listeners = new ArrayList<ServiceCallStateListener>();

  public ActiveXMLServiceCall(String id, IPersistentActiveXMLData context) {
    this.id = id;
    this.context = context;
  }

  public String getId() {
    return id;
  }

  public String getXPath() {
    return context.getXPath() + "//axml:sc[@" + ModelMetaInfo.ATTR_NODEID + "='" + id + "']";
  }

  public IPersistentActiveXMLData getContext() {
    return context;
  }

  public IActivationDetails getActivationDetails() {
    return this;
  }

  public Status getStatus() {
    return status;
  }

  public void activate(GregorianCalendar time) {
    status = Status.ACTIVATED;
  }

  public void addServiceCallStateListener(ServiceCallStateListener listener) {
    listeners.add(listener);
  }

  public void removeServiceCallStateListener(ServiceCallStateListener listener) {
    listeners.remove(listener);
  }

  /**
   * Tells the listeners of the result, then of the end, over a copy of their list.
   */
  public void tell(IServiceCallResult result) {
    for (ServiceCallStateListener listener : new ArrayList<ServiceCallStateListener>(listeners)) {
      listener.afterResult(this, result);
    }
    for (ServiceCallStateListener listener : new ArrayList<ServiceCallStateListener>(listeners)) {
      listener.afterTerminate(this);
    }
  }
}
