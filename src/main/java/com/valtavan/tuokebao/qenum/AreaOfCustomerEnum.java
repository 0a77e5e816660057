/*
 * Defines floor-area brackets, each with a display label, a range string and integer from/to
 * bounds. The label drives getNames, getValuesNoLimit and getEnumByName, while the bounds are only
 * exposed through getters.
 */
package com.valtavan.tuokebao.qenum;

import java.io.Serializable;

/**
 * 面积区间格式 枚举类
 */
public enum AreaOfCustomerEnum implements Serializable {
	
	/**
	 * Neighbouring brackets share an endpoint (50 ends A and starts B), so code comparing against
	 * from/to must decide which side is inclusive; UNLIMIT and K both store 0 as to.
	 */
	UNLIMIT("不限","",0,0),
	A("50平米以下","0-50", 0, 50),
	B("50-70平米","50-70", 50, 70),
	C("70-90平米","70-90", 70, 90),
	D("90-110平米","90-110", 90, 110),
	E("110-130平米","110-130", 110, 130),
	F("130-150平米","130-150", 130, 150),
	G("150-200平米","150-200", 150, 200),
	H("200-300平米","200-300", 200, 300),
	J("300-500平米","300-500", 300, 500),
	K("500平米以上","500-20000", 500, 0);

	//增加一个参数的接收
    private  String value ;
    private String name;
    private int from;
    private int to;
    
	public int getFrom() {
		return from;
	}

	public int getTo() {
		return to;
	}

    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

	private AreaOfCustomerEnum(String name,String value, int from , int to) {
            this.value = value;
            this.name = name;
            this.from = from;
            this.to = to;
            
        }
    
	public static String[] getNames() {
		String[] obj = new String[AreaOfCustomerEnum.values().length];
		int i = 0;
		for (AreaOfCustomerEnum formatEnum : AreaOfCustomerEnum.values()) {
			obj[i] = formatEnum.name;
			i++;
		}
		return obj;
	}
	
	/**
	 * Relies on UNLIMIT being declared first: it drops index 0, so 11 constants give 10 labels,
	 * running from "50平米以下" to "500平米以上".
	 */
	public static String[] getValuesNoLimit() {
		String[] obj = new String[AreaOfCustomerEnum.values().length-1];
		for (int i = 0; i < obj.length; i++) {
			obj[i] = AreaOfCustomerEnum.values()[i+1].name;
		}
		return obj;
	}

	/**
	 * Unknown or null labels fall back to UNLIMIT.
	 */
	public static AreaOfCustomerEnum getEnumByName(String name){
		for(AreaOfCustomerEnum aoce : AreaOfCustomerEnum.values()){
			if (aoce.name.equals(name)) {
				return aoce;
			}
		}
		return UNLIMIT;
	}
}
