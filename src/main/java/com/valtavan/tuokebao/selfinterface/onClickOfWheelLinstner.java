/*
 * A one-method callback that implementers use to react when the wheel's cancel action fires.
 */
package com.valtavan.tuokebao.selfinterface;

public interface onClickOfWheelLinstner {

  void onCanceClick();

}
