package com.evmetix.kdmall.mall.service.promotion;

/**
 * 表示一类促销方法
 *
 */
public interface IPromotionMethod {
    /**
     * if promotion save then execute this function
     * @param promotionId
     */
    public abstract String onPromotionSave(Integer promotionId);

    /**
     * return promotion name
     */
    public abstract String getName();

    /**
     * return html 4 config method
     */
    public abstract String getInputHtml(Integer promotionId, String prmDesc);

}
