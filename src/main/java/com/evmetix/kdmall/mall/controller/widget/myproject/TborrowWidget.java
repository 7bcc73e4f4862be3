/*
 * Widget whose display step only selects the page named "tborrow"; it reads no parameters, and its
 * config step does nothing.
 */
package com.evmetix.kdmall.mall.controller.widget.myproject;

import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.Map;

public class TborrowWidget extends AbstractWidget {

    @Override
    protected void display(Map<String, String> params) {
        this.setPageName("tborrow");
    }

    @Override
    protected void config(Map<String, String> params) {
    }
}
