/*
 * Lists three activation kinds, each built with a fixed integer code.
 */
package com.braroria.rpc.provision;

public enum ActivationType {
  DEVICE_ACTIVATION(0),API_ACTIVATION(1),NQ_ACTIVATION(2);
  
  private final int code;
  
  private ActivationType(int code) {
    this.code = code;
  }
}
