/*
 * Base holder for an id and a name, exposed through getters only.
 */
package com.valtavan.tuokebao.bean;

public class BaseModel {

	protected String id;
	protected String name;

	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
}
