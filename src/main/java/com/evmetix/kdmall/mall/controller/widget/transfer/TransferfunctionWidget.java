/*
 * Widget with no data of its own: display only selects the transferfunction page, and config does
 * nothing.
 */
package com.evmetix.kdmall.mall.controller.widget.transfer;

import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.Map;

public class TransferfunctionWidget extends AbstractWidget {

    @Override
    protected void config(Map<String, String> config) {
    }

    @Override
    protected void display(Map<String, String> params) {
        setPageName("transferfunction");
    }
}
