/*
 * A one-method callback interface; each implementer decides what onAutoInstall performs when it is
 * called.
 */
package com.valtavan.tuokebao.selfinterface;

public interface onDownedListener {
    void onAutoInstall();
}
