// Stand-in for the peer runtime's result of a service call.
package fr.inria.gemo.axml.model.sc.result;

import java.util.GregorianCalendar;

public interface IServiceCallResult {
  Object getMarker();
  GregorianCalendar getTimestamp();
}
