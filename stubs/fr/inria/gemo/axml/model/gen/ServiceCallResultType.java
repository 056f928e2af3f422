// Stand-in for the binding classes of the peer's schema: plain classes.
package fr.inria.gemo.axml.model.gen;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

public class ServiceCallResultType {

  private XMLGregorianCalendar timestamp;
  private String origin;
  private String marker;
  private final List<Object> content = new ArrayList<Object>();

  public void setTimestamp(XMLGregorianCalendar timestamp) {
    this.timestamp = timestamp;
  }

  public void setOrigin(String origin) {
    this.origin = origin;
  }

  public void setMarker(String marker) {
    this.marker = marker;
  }

  public List<Object> getContent() {
    return content;
  }
}
