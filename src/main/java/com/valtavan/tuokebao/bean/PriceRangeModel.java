/*
 * Serializable price range with a label, min and max strings and a selection flag that can be
 * toggled.
 */
package com.valtavan.tuokebao.bean;

import java.io.Serializable;
import java.util.List;

public class PriceRangeModel implements Serializable {
    private static final long serialVersionUID = 1L;
    String text;

    String min;
    String max;
    private boolean isSelected;

    public PriceRangeModel(String text, String min, String max) {
        this.text = text;
        this.min = min;
        this.max = max;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns false at the first entry whose max and min both equal this one's, ignoring text and
     * isSelected; an empty list gives true. Each entry's max and min must be non-null, since
     * equals is called on them.
     */
    public boolean isNotExist(List<PriceRangeModel> selectList) {
        for (PriceRangeModel price : selectList) {
            if (price.max.equals(this.max) && price.min.equals(this.min)) {
                return false;
            }
        }
        return true;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Only the selection flag can change; text, min and max are fixed by the constructor.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
