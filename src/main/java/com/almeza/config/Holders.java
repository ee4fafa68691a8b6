/*
 * Creates one shared FieldValidator, BaseActivity and NetworkClient at class load, exposed as
 * reassignable static fields.
 */
package com.almeza.config;

import com.almeza.network.NetworkClient;
import com.almeza.util.FieldValidator;

public class Holders {
    public static FieldValidator fieldValidator = new FieldValidator();
    public static BaseActivity baseActivity = new BaseActivity();
    public static NetworkClient networkClient = new NetworkClient();
}
