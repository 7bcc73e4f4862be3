/*
 * Only selects the findmenu page; it puts no data, and config does nothing.
 */
package com.evmetix.kdmall.mall.controller.widget.aboutindex;

import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.Map;

public class FindMenuWidget extends AbstractWidget {


    @Override
    protected void display(Map<String, String> paramMap) {
        this.setPageName("findmenu");
    }

    @Override
    protected void config(Map<String, String> configParamMap) {

    }
}
