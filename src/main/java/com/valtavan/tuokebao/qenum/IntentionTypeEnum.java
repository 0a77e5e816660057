/*
 * Lists customer intentions (buying new, buying resale, or renting) with Chinese labels, offered
 * as a plain list, as a filter list headed by "不限", and through a reverse lookup.
 */
package com.valtavan.tuokebao.qenum;

public enum IntentionTypeEnum {
	
	NEW_HOUSE("求购-新房"),
	SECONDHAND_HOUSE("求购-二手房"),
	RENT_HOUSE("求租");
	
	private String name;
	        public String getName() {
	            return name;
	        }

	        public void setName(String name) {
	            this.name = name;
	        }

		private IntentionTypeEnum(String name) {
			
			this.name = name;
		}

		public static String[] getNames() {
			String[] obj = new String[IntentionTypeEnum.values().length];
			int i = 0;
			for (IntentionTypeEnum formatEnum : IntentionTypeEnum.values()) {
				obj[i] = formatEnum.name;
				i++;
			}
			return obj;
		}
		
		/**
		 * Index 0 holds the "不限" entry, so a selected position i maps to values()[i-1]; with three
		 * constants the array has four slots.
		 */
		public static String[] getFilterNames() {
			String[] obj = new String[IntentionTypeEnum.values().length+1];
			obj[0] = "不限";
			int i = 1;
			for (IntentionTypeEnum formatEnum : IntentionTypeEnum.values()) {
				obj[i] = formatEnum.name;
				i++;
			}
			return obj;
		}
		
		/**
		 * Unmatched labels, including "不限" itself, return NEW_HOUSE.
		 */
		public static IntentionTypeEnum getEnumByName(String name){
			for(IntentionTypeEnum ite : IntentionTypeEnum.values()){
				if (ite.name.equals(name)) {
					return ite;
				}
			}
			return NEW_HOUSE;
		}
}
