// Stand-in for the research optimizer's parameters: it has none.
package fr.inria.gemo.axml.optimax;

public class Parameters {
  public static void init() {
  }
}
