/*
 * Callback contract with six lifecycle hooks (created, started, resumed, paused, stopped,
 * destroyed), all receiving the MonitoredActivity concerned.
 */
package com.valtavan.tuokebao.bean;

public interface LifeCycleListener {

    void onActivityCreated(MonitoredActivity activity);

    void onActivityDestroyed(MonitoredActivity activity);

    void onActivityPaused(MonitoredActivity activity);

    void onActivityResumed(MonitoredActivity activity);

    void onActivityStarted(MonitoredActivity activity);

    void onActivityStopped(MonitoredActivity activity);
}
