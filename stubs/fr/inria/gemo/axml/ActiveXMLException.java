// Stand-in for the peer runtime's checked exception.
package fr.inria.gemo.axml;

public class ActiveXMLException extends Exception {
  public ActiveXMLException(Throwable cause) {
    super(cause);
  }
}
