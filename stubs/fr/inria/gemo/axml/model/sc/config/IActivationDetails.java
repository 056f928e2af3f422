// Stand-in for the peer runtime's activation details of a service call.
package fr.inria.gemo.axml.model.sc.config;

public interface IActivationDetails {
  enum Status { CREATED, ACTIVATED }
  Status getStatus();
}
