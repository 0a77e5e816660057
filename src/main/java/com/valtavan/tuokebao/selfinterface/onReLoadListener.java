/*
 * A one-method callback that implementers use to reload their content when they are asked to.
 */
package com.valtavan.tuokebao.selfinterface;

public interface onReLoadListener {

  public abstract void onReLoad();

}
