/*
 * Field-less type that offers only a public no-argument constructor.
 */
package com.almeza.ipaydmr.model;

public class EmptyReply {
    public EmptyReply() {
    }
}
