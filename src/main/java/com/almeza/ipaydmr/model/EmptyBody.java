/*
 * Empty placeholder type with only a public no-argument constructor.
 */
package com.almeza.ipaydmr.model;

public class EmptyBody {
    public EmptyBody() {
    }
}
