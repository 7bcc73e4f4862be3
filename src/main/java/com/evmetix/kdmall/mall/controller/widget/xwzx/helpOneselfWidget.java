/*
 * Renders a fixed page by selecting the helpOneself template, with no data put and no
 * configuration.
 */
package com.evmetix.kdmall.mall.controller.widget.xwzx;

import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.Map;

public class helpOneselfWidget extends AbstractWidget {
    @Override
    protected void display(Map<String, String> params) {
        setPageName("helpOneself");
    }

    @Override
    protected void config(Map<String, String> params) {
    }
}
