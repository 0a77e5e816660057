/*
 * Plain Activity subclass with no added behaviour; it is the type LifeCycleListener callbacks
 * receive.
 */
package com.valtavan.tuokebao.bean;

import android.app.Activity;

public class MonitoredActivity extends Activity {
}
