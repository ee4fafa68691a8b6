/*
 * Empty Activity subclass that adds nothing beyond what Activity provides.
 */
package com.almeza.config;

import android.app.Activity;

public class BaseActivity extends Activity {
}
