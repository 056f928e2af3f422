// Stand-in for the binding classes of the peer's schema: plain classes.
package fr.inria.gemo.axml.model.gen;

import java.util.ArrayList;
import java.util.List;

public class AlgebraType {
  public static class Data {
    private final List<Object> any = new ArrayList<Object>();

    public List<Object> getAny() {
      return any;
    }
  }
}
